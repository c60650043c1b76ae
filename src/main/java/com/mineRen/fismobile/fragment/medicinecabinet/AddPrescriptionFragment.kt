/*
 * Shows the add-prescription form, with its binding tied to a medicine cabinet view model scoped
 * to the navigation graph so other screens in that graph see the same form state. Both buttons
 * pass this fragment and a numeric code to their click listeners. When an add succeeds, the result
 * becomes the selected participant, a request built from the current form values is navigated to,
 * the shared prescription data is refreshed, and the app returns to the medicine cabinet screen.
 */
package com.mineRen.fismobile.fragment.medicinecabinet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import base.ActionClickListener
import com.mineRen.fismobile.R
import databinding.FragmentAddPrescriptionBinding
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigateTo
import extensions.observeWithErrors
import listener.FragmentActionListener
import logging.log
import com.mineRen.fismobile.viewmodel.MedicineCabinetViewModel
import navigation.Destinations
import navigation.PrescriptionRequest
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import prescription.PrescriptionSharedViewModel

internal class AddPrescriptionFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; the safe calls below do nothing while it is
     * null.
     */
    private var binding: FragmentAddPrescriptionBinding? = null

    // Scoped to the medicine cabinet navigation graph
    private val viewModel: MedicineCabinetViewModel by viewModel(ownerProducer = {
        findNavController().getBackStackEntry(R.id.medicine_cabinet_graph)
    })
    private val sharedViewModel: PrescriptionSharedViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val fragmentBinding = FragmentAddPrescriptionBinding.inflate(
                inflater, container, false).apply {
            this.viewModel = this@AddPrescriptionFragment.viewModel
        }
        binding = fragmentBinding
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The two listener types take their arguments in opposite order: fragment then code here,
        // code then fragment on the next line.
        binding?.payBottomDarker?.setOnClickListener(FragmentActionListener(this, 12))
        binding?.filledInButton?.setOnClickListener(ActionClickListener(20, this))

        // Observed with viewLifecycleOwner so callbacks stop once the view is destroyed; the
        // spinner shows while the request runs, and a failure is shown to the user and logged.
        viewModel.addPrescriptionResult.observeWithErrors(viewLifecycleOwner, {
            viewModel.selectedParticipant.set(it)
            // Form values are read when the result arrives, so drugNdc is null if no drug is
            // selected.
            baseActivity().navigator().navigate(Destinations.ADD_PRESCRIPTION, PrescriptionRequest(quantity = viewModel.prescriptionForm.quantity.value, drugNdc = viewModel.prescriptionForm.drug.get()?.ndc, standingOrderYn = viewModel.prescriptionForm.standingOrder.get()))
            sharedViewModel.refresh()
            navigateTo(R.id.medicine_cabinet_fragment)
        }, baseActivity()::showSpinner, baseActivity()::hideSpinner, onError = { error ->
            baseActivity().showError(error)
            log("Error during adding a prescription: $error")
        })
    }


    override fun onDestroyView() {
        // Dropping the reference here keeps the fragment from holding a destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }

    companion object {
        const val INITIAL_INDEX: Int = 0
    }
}
