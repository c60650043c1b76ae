/*
 * Shows the participant's prescriptions in a list and wires the screen's buttons to two view
 * models shared across the medicine cabinet navigation graph. Creating the view starts a
 * participant load and observes the load, refresh and reset states. While each runs, the activity
 * spinner shows; on failure, an error appears and is logged. A successful load stores the
 * participant in the view model and replaces the adapter's list. In onboarding mode, skip and next
 * buttons appear, and Next resets participant data only when the view model reports a
 * modification, with the reset observer then advancing the flow.
 */
package com.mineRen.fismobile.fragment.medicinecabinet

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.viewmodel.MedicineCabinetViewModel
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.drugs.Prescription
import databinding.FragmentMedicineCabinetBinding
import databinding.PrescriptionItemBinding
import com.mineRen.fismobile.viewmodel.DrugSearchViewModel
import extensions.requireBaseActivity
import extensions.setVisible
import com.mineRen.fismobile.fragment.BaseFragment
import com.mineRen.fismobile.logging.logError
import com.mineRen.fismobile.onboarding.OnboardingStep

class MedicineCabinetFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access uses safe calls and
     * becomes a no-op while no view exists.
     */
    private var binding: FragmentMedicineCabinetBinding? = null

    // Both view models are scoped to the medicine cabinet navigation graph.
    val medicineCabinetViewModel: MedicineCabinetViewModel by lazy {
        // Lazy, so the back stack entry is looked up on first use; by then the fragment must sit
        // inside the graph, or getBackStackEntry throws.
        getViewModel<MedicineCabinetViewModel>(ownerProducer = { findNavController().getBackStackEntry(R.id.medicine_cabinet_graph) })
    }
    val drugSearchViewModel: DrugSearchViewModel by lazy {
        getViewModel<DrugSearchViewModel>(ownerProducer = { findNavController().getBackStackEntry(R.id.medicine_cabinet_graph) })
    }

    /**
     * Skip advances the onboarding flow without touching participant data.
     */
    override fun setUpOnboarding() {
        flowNavigator().setCurrentStep(OnboardingStep.SetUpMedicalCabinet, findNavController())
        binding?.titledLayout?.setSubtitle(getString(R.string.onboarding_medicine_cabinet_subtitle))
        binding?.labelContainer?.setVisible(false)
        binding?.primaryButton?.setVisible(false)
        binding?.divider?.setVisibility(View.GONE)
        binding?.infoText?.setVisible(true)
        binding?.skipButton?.setVisible(true)
        binding?.skipButton?.setOnClickListener { flowNavigator().navigateNext(findNavController()) }
        binding?.contentLayout?.setVisible(true)
        binding?.nextButton?.setVisible(true)
        binding?.nextButton?.setOnClickListener { onNextClicked() }
    }

    fun onNextClicked() {
        // The modified branch does not navigate here: navigation happens in observeResetState's
        // success callback once resetParticipant finishes.
        if (medicineCabinetViewModel.isModified.get()) with(medicineCabinetViewModel) { resetState.execute(viewModelScope) { resetParticipant() } }
        else flowNavigator().navigateNext(findNavController())
    }

    //region: Views handling.

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentMedicineCabinetBinding.inflate(inflater, container, false).also {
            it.viewModel = medicineCabinetViewModel
            binding = it
        }.root

    override fun onDestroyView() {
        // The binding reference is dropped so the fragment holds no views after they are
        // destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so returning to this screen reloads the participant.
        with(medicineCabinetViewModel) { participantState.execute(viewModelScope) { loadParticipant() } }
        binding?.prescriptionList?.layoutManager = LinearLayoutManager(context)
        binding?.prescriptionList?.adapter = PrescriptionsAdapter(medicineCabinetViewModel)

        binding?.addButton?.setOnClickListener { drugSearchViewModel.startDrugSearch() }
        binding?.backButton?.setOnClickListener { requireActivity().onBackPressed() }
        binding?.cancelButton?.setOnClickListener { requireActivity().onBackPressed() }
        binding?.primaryButton?.setOnClickListener { drugSearchViewModel.observeUserNotSignedInDrugBottomDialog() }

        // The participant field is set even when the result is null, but then the list keeps its
        // previous rows. The adapter cast holds because the adapter is assigned just above.
        medicineCabinetViewModel.participantState.observe(viewLifecycleOwner, { participant ->
            medicineCabinetViewModel.participant.set(participant)
            participant?.apply {
                (binding?.prescriptionList?.adapter as PrescriptionsAdapter).run {
                    // Null prescriptions become an empty list, and notifyDataSetChanged redraws
                    // every row.
                    this.prescriptions = participant.prescriptions ?: emptyList()
                    notifyDataSetChanged()
                }
            }
        }, requireBaseActivity()::showSpinner, requireBaseActivity()::hideSpinner, { error ->
            requireBaseActivity().showError(error, null)
            this@MedicineCabinetFragment.logError("Error during loading participant data: $error")
        })

        // A refresh updates only the participant field and leaves the list rows unchanged.
        medicineCabinetViewModel.participantRefreshState.observe(viewLifecycleOwner, { participant ->
            medicineCabinetViewModel.participant.set(participant)
        }, requireBaseActivity()::showSpinner, requireBaseActivity()::hideSpinner, { error ->
            requireBaseActivity().showError(error, null)
            this@MedicineCabinetFragment.logError("Error during loading participant data: $error")
        })
    }

    override fun observeResetState() {
        // The success callback ignores the reset result and moves to the next onboarding step.
        medicineCabinetViewModel.resetState.observe(viewLifecycleOwner, { flowNavigator().navigateNext(findNavController()) }, requireBaseActivity()::showSpinner, requireBaseActivity()::hideSpinner, { error ->
            requireBaseActivity().showError(error, null)
            this@MedicineCabinetFragment.logError("Error during resetting participant data: $error")
        })
    }

    //endregion

    //region: Views binding.

    class PrescriptionsAdapter(val medicineCabinetViewModel: MedicineCabinetViewModel) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The fragment replaces this list wholesale, and getItemCount follows its size.
         */
        var prescriptions = listOf<Prescription>()

        override fun getItemCount() = prescriptions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrescriptionViewHolder {
            val itemBinding: PrescriptionItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.prescription_item, parent, false)
            return PrescriptionViewHolder(itemBinding)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // This cast holds because onCreateViewHolder only ever creates PrescriptionViewHolder.
            val itemHolder = holder as PrescriptionViewHolder
            val prescription = prescriptions[position]
            itemHolder.binding.prescription = prescription
            // Missing drug fields fall back to empty strings and a package size of 0.0, so a row
            // still renders.
            val drugName = itemHolder.itemView.context.getString(R.string.drug_search_drug_type_drug_name_format,
                prescription.drug?.drugName  ?: "", prescription.drug?.strength ?: "", prescription.drug?.packageSize ?: 0.0)
            val spannableString = SpannableString(drugName)
            prescription.drug?.drugName?.let {
                // The bold span covers the first drugName.length characters of the formatted text.
                // For example, "Aspirin" bolds characters 0 to 7. When the drug or its name is
                // null, the row stays unbolded.
                spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, it.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            itemHolder.binding.drugLabel.setSpannableLabel(spannableString)
            // Bindings are applied immediately, so a recycled row does not briefly show its
            // previous prescription.
            itemHolder.binding.executePendingBindings()
            // Rebinding replaces the listener, so each click reports the prescription currently at
            // this position.
            itemHolder.itemView.setOnClickListener { medicineCabinetViewModel.onPrescriptionItemClick(prescription) }
        }
    }

    /**
     * Keeps the item binding so onBindViewHolder can set its variables and label.
     */
    class PrescriptionViewHolder(val binding: PrescriptionItemBinding) : RecyclerView.ViewHolder(binding.root)

    //endregion
}
