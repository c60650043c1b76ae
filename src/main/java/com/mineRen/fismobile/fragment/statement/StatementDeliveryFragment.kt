/*
 * Lets the user choose how statements are delivered. A grid of delivery options is built, and each
 * tap is tracked and stored in a view model scoped to the delivery navigation graph. On view
 * creation the current delivery types are loaded, and a one-type result pre-checks that option.
 * Load and upload states are observed with the activity's spinner shown and hidden around them. A
 * successful upload notifies the shared view model and opens the confirmation screen. Errors from
 * either step are logged and passed to the activity's error handler.
 */
package com.mineRen.fismobile.fragment.statement

import analytics.AnalyticsEvent
import analytics.AnalyticsEventName
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.repository.model.statement.StatementDeliveryType
import com.mineRen.fismobile.view.GridSelectableView
import databinding.FragmentStatementDeliveryBinding
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigate
import com.mineRen.fismobile.util.Logger
import mapping.resName
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import shared.SharedViewModel
import viewmodel.LoadStatementDeliveryTask
import viewmodel.StatementDeliveryViewModel
import java.util.Locale
import kotlin.math.roundToInt

class StatementDeliveryFragment : Fragment() {
    private var binding:  FragmentStatementDeliveryBinding? = null
    /**
     * The view model is scoped to statement_delivery_graph, so the confirmation screen sees the
     * deliveryType chosen here.
     */
    private val viewModel: StatementDeliveryViewModel by viewModel(
        ownerProducer = { findNavController().getBackStackEntry(R.id.statement_delivery_graph) }
    )
    /**
     * This view model is activity-scoped, so the upload success reported to it is visible beyond
     * this navigation graph.
     */
    private val sharedViewModel: SharedViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return FragmentStatementDeliveryBinding.inflate(inflater, container, false).also {
            binding = it
            it.viewModel = viewModel
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            // On tablets the grid width is capped at a dimension resource, rounded to whole
            // pixels; for example 420.6 becomes 421.
            if (resources.getBoolean(R.bool.is_tablet)) {
                it.gridView.layoutParams.width = resources.getDimension(R.dimen.grid_buttons_layout_max_width).roundToInt()
                it.gridView.invalidate()
            }
            // flatMap drops any type whose resName is null, so the grid holds between zero and two
            // elements. Titles are upper-cased with the default locale.
            it.gridView.elements = listOf(
                StatementDeliveryType.ELECTRONIC,
                StatementDeliveryType.ELECTRONIC_AND_MAIL
            ).flatMap { type ->
                val title = type.resName?.let { getString(it).toUpperCase(Locale.getDefault()) }
                    title?.let {
                        GridSelectableView.Element(
                            title = title,
                            value = type,
                            selectionMode = GridSelectableView.SelectionMode.CHECKED_TEXT_SINGLE_SELECTION_VIEW
                        )
                    }
                    ?.let { listOf(it) }
                    ?: listOf()
            }
            it.gridView.setOnItemSelectedListener(CompositeItemSelectedListener())
        }
        viewModel.uploadState.observeLoading(
            viewLifecycleOwner,
            UploadSuccessHandler(),
            baseActivity::showSpinner,
            baseActivity::hideSpinner,
            UploadErrorHandler()
        )
        viewModel.navigation.observe(viewLifecycleOwner, {
        })
        viewModel.loadState.observeLoading(
            viewLifecycleOwner,
            LoadSuccessHandler(),
            baseActivity::showSpinner,
            baseActivity::hideSpinner,
            LoadErrorHandler()
        )
        // Loading runs in the view model's scope each time the view is created, so it is not
        // cancelled with the view.
        viewModel.loadState.execute(viewModel.viewModelScope, LoadStatementDeliveryTask(viewModel))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Every tap sends an analytics event and overwrites deliveryType. The cast holds because every
     * element built above carries a StatementDeliveryType value.
     */
    private inner class CompositeItemSelectedListener: (GridSelectableView.Element) -> Unit {
        override fun invoke(value: GridSelectableView.Element) {
            baseActivity.tracker.track(AnalyticsEventName.STATEMENT_DELIVERY_SELECTED, AnalyticsEvent(value.value.toString()))
            viewModel.deliveryType = value.value as StatementDeliveryType
        }
    }

    /**
     * Pre-selection happens only when the set has exactly one type: the matching grid element, if
     * any, is checked and the type is stored as deliveryType. For example, {ELECTRONIC} checks the
     * ELECTRONIC tile. A null result, an empty set or a set of two types leaves the selection
     * untouched.
     */
    private inner class LoadSuccessHandler : (Set<StatementDeliveryType>?) -> Unit {
        override fun invoke(types: Set<StatementDeliveryType>?) {
            types?.let {
                if(it.size == 1){
                    binding?.gridView?.elements?.find { el ->
                        el.value == types.first()
                    }?.let { el ->
                        binding?.gridView?.setChecked(el)
                    }
                    viewModel.deliveryType = it.first()
                }
            }
        }
    }

    private inner class UploadSuccessHandler : (Any?) -> Unit {
        /**
         * The result value is ignored. The shared model is notified before navigation.
         */
        override fun invoke(result: Any?) {
            sharedViewModel.onUploadSuccess()
            navigate(R.id.statement_delivery_confirmation)
        }
    }

    /**
     * This handler differs from the upload error handler only in its log text; both hand the error
     * to baseActivity.handleError.
     */
    private inner class LoadErrorHandler : (ApiException) -> Unit {
        override fun invoke(error: ApiException) {
            Logger.error(this@StatementDeliveryFragment, "Error while loading statement delivery: $error")
            baseActivity.handleError(error, null)
        }
    }

    private inner class UploadErrorHandler : (ApiException) -> Unit {
        override fun invoke(error: ApiException) {
            Logger.error(this@StatementDeliveryFragment, "Error while uploading statement delivery: $error")
            baseActivity.handleError(error, null)
        }
    }
}
