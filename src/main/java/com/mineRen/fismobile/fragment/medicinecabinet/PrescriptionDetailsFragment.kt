/*
 * Shows one prescription from the medicine cabinet view model and lets the user edit it, look up
 * pharmacies or remove it. The binding is created in onCreateView, given the view model and held
 * until onDestroyView clears it, so every later access is null-safe. onViewCreated turns the three
 * clicks into view model calls and watches the removal result. A successful removal logs the event
 * and navigates to the medicine cabinet screen, a spinner covers the wait, and errors are shown
 * and logged.
 */
package com.mineRen.fismobile.fragment.medicinecabinet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.analytics.UserEvent
import com.mineRen.fismobile.databinding.FragmentPrescriptionDetailsBinding
import com.mineRen.fismobile.fragment.BaseFragment
import com.mineRen.fismobile.util.Logger
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.highlight
import com.mineRen.fismobile.util.navigateTo
import com.mineRen.fismobile.util.observeResult
import com.mineRen.fismobile.viewmodel.MedicineCabinetViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PrescriptionDetailsFragment : BaseFragment() {

    companion object {
        const val defaultId = 0
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the safe calls on it do nothing
     * outside that window.
     */
    private var binding: FragmentPrescriptionDetailsBinding? = null

    // Scoped to the medicine cabinet navigation graph, so it is shared with the other screens of the graph
    private val viewModel: MedicineCabinetViewModel by viewModel(
        ownerProducer = { findNavController().getBackStackEntry(R.id.medicine_cabinet_graph) }
    )

    override fun onOnboardingStep() {
        // If no view exists at this point, the safe calls make the highlight a no-op.
        binding?.removeButton?.highlight()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentPrescriptionDetailsBinding.inflate(inflater, container, false).run {
        // Hands the graph-scoped view model to the generated binding before the root view is
        // returned.
        setViewModel(this@PrescriptionDetailsFragment.viewModel)
        binding = this
        root
    }

    override fun onDestroyView() {
        // Dropped before the superclass call so the fragment holds no reference to the destroyed
        // view hierarchy.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.editView?.setOnClickListener {
            viewModel.editPrescription()
        }
        binding?.pharmaciesView?.setOnClickListener {
            viewModel.findPharmacies()
        }
        binding?.removeButton?.setOnClickListener {
            viewModel.removePrescription()
        }
        // Tied to viewLifecycleOwner, so callbacks stop with the view and a recreated view
        // registers afresh instead of stacking observers.
        viewModel.removeResult.observeResult(
            viewLifecycleOwner,
            onSuccess = {
                baseActivity().analytics.log(UserEvent.REMOVE_PRESCRIPTION)
                navigateTo(R.id.medicine_cabinet_fragment)
            },
            onWaiting = baseActivity()::showSpinner,
            onFinished = baseActivity()::hideSpinner,
            onError = {
                baseActivity().showApiError(it)
                Logger.error(this, "Error during removing prescription: $it")
            },
        )
    }

}
