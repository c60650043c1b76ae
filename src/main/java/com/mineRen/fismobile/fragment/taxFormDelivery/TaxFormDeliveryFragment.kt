/*
 * Lets the user choose email or paper delivery in a single-selection grid and stores the choice in
 * a view model shared across the `tax_form_graph` back stack entry. When the view is created, it
 * observes two requests and then starts loading the available delivery types. If that load returns
 * exactly one type, the type is preselected. When the update request succeeds, the activity-wide
 * shared view model is notified and the confirmation screen opens. Both requests show the activity
 * spinner while loading and pass errors to the activity's `handleError`.
 */
package com.mineRen.fismobile.fragment.taxFormDelivery

import activity.DispatchObserver
import com.mineRen.fismobile.analytics.AnalyticsEvents
import analytics.AnalyticsParams
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.taxForm.TaxFormType
import com.mineRen.fismobile.view.GridSelectableView
import databinding.FragmentTaxFormDeliveryBinding
import com.mineRen.fismobile.util.navigateTo
import extensions.requireBaseActivity
import com.mineRen.fismobile.util.Logger
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import shared.SharedViewModel
import mapping.resName
import viewmodel.TaxFormViewModel
import java.util.Locale
import kotlin.math.roundToInt

class TaxFormDeliveryFragment : Fragment() {

    /**
     * This is the same graph-scoped instance that the confirmation screen reads `selectedType`
     * from.
     */
    private val viewModel: TaxFormViewModel by viewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.tax_form_graph) })

    /**
     * Koin's `sharedViewModel` is scoped to the host activity, so screens outside this graph see
     * the update.
     */
    private val sharedViewModel: SharedViewModel by sharedViewModel()

    private var binding: FragmentTaxFormDeliveryBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTaxFormDeliveryBinding.inflate(
            inflater,
            container,
            false
        ).also {
            it.model = viewModel
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            // On tablets the grid width is capped in pixels, rounded to the nearest pixel; for
            // example, 400.6 becomes 401.
            resources.getBoolean(R.bool.is_tablet).let {
                if (it) {
                    gridView.layoutParams.width =
                        resources.getDimension(R.dimen.grid_buttons_layout_max_width).roundToInt()
                    gridView.invalidate()
                }
            }
            // `mapNotNull` drops any type without a `resName`, so the grid can show fewer than two
            // options. Labels are uppercased in the default locale.
            gridView.setElements(
                listOf(TaxFormType.EMAIL, TaxFormType.PAPER).mapNotNull { taxType ->
                    taxType.resName?.let {
                        GridSelectableView.Element(
                            getString(it).uppercase(Locale.getDefault()),
                            taxType,
                            GridSelectableView.Style.CHECKED_TEXT_SINGLE_SELECTION_VIEW
                        )
                    }
                }
            )
            // The cast holds because every element is built from a `TaxFormType`. Analytics
            // receives the type's `toString()`.
            gridView.setOnItemSelectedListener { item ->
                viewModel.selectedType = item.type as TaxFormType
                requireBaseActivity().analytics.logEvent(
                    AnalyticsEvents.TAX_FORM_METHOD_SELECTED,
                    AnalyticsParams(item.type.toString())
                )
            }
        }
        viewModel.deliveryEvent.observe(viewLifecycleOwner, DispatchObserver(7, this))
        // On success, the shared view model is notified before navigation, so it is updated before
        // the confirmation screen appears.
        viewModel.updateDeliveryTypeRequest.observe(
            viewLifecycleOwner,
            onSuccess = {
                sharedViewModel.onTaxFormDeliveryUpdated()
                navigateTo(R.id.tax_form_confirmation)
            },
            onLoading = requireBaseActivity()::showSpinner,
            onFinish = requireBaseActivity()::hideSpinner,
            onError = {
                Logger.error(this, "Error uploading tax form delivery method: $it")
                requireBaseActivity().handleError(it)
            }
        )
        viewModel.deliveryTypesRequest.observe(
            viewLifecycleOwner,
            onSuccess = { taxForms ->
                if (taxForms?.size == 1) {
                    binding?.gridView?.let { gridView ->
                        gridView.elements.find { it.type == taxForms.first() }?.let { gridView.setChecked(it) }
                    }
                    viewModel.selectedType = taxForms.first()
                }
            },
            onLoading = requireBaseActivity()::showSpinner,
            onFinish = requireBaseActivity()::hideSpinner,
            onError = {
                Logger.error(this, "Error while loading tax forms data: $it")
                requireBaseActivity().handleError(it)
            }
        )
        // Observers are attached before this runs, so its loading state and result reach them. It
        // runs again each time the view is recreated.
        viewModel.deliveryTypesRequest.execute(viewModel.viewModelScope) { viewModel.fetchDeliveryTypes() }
    }

    override fun onDestroyView() {
        // This releases the views, since the fragment can outlive them on the back stack.
        binding = null
        super.onDestroyView()
    }
}
