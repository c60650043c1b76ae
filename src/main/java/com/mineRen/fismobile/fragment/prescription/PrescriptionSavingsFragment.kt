/*
 * Shows the savings options for one prescription opportunity received as a navigation argument.
 * onCreateView binds an initial view state built directly from that argument, and onResume hands
 * the opportunity to PrescriptionViewModel. The LiveData observer registered in onViewCreated then
 * replaces the view state, chooses the heading for the savings option and wires the pharmacy phone
 * links. Tapping a phone entry logs an analytics event and opens the dialer with that pharmacy's
 * number.
 */
package com.mineRen.fismobile.fragment.prescription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.mineRen.fismobile.R
import com.mineRen.fismobile.analytics.AnalyticsEvents
import com.mineRen.fismobile.analytics.PrescriptionEventParams
import com.mineRen.fismobile.databinding.FragmentPrescriptionSavingsBinding
import com.mineRen.fismobile.logging.logError
import com.mineRen.fismobile.repository.model.opportunity.PrescriptionPharmacy
import com.mineRen.fismobile.repository.model.opportunity.PrescriptionSavingOption
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.colorAccessibility
import com.mineRen.fismobile.util.navigate
import com.mineRen.fismobile.viewmodel.prescription.PrescriptionViewModel
import com.mineRen.fismobile.viewmodel.prescription.PrescriptionViewState
import com.mineRen.fismobile.viewmodel.prescription.SavingsViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PrescriptionSavingsFragment: Fragment() {
    /**
     * Read lazily from the fragment's arguments by navArgs. Its opportunity supplies both the
     * initial view state and the view model's input.
     */
    private val savingsViewModel by navArgs<SavingsViewModel>()
    private var binding: FragmentPrescriptionSavingsBinding? = null
    private val prescriptionViewModel: PrescriptionViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPrescriptionSavingsBinding.inflate(inflater, container, false).apply {
            // This state is shown until the view model emits: it has no old pharmacy, and both
            // drug fields take the generic drug.
            viewState = PrescriptionViewState(prescriptionSavingsOption = savingsViewModel.opportunity.savingOption,
                newPharmacy = savingsViewModel.opportunity.newPharmacy,
                oldPharmacy = null,
                newDrug = savingsViewModel.opportunity.genericDrug,
                oldDrug = savingsViewModel.opportunity.genericDrug,
                newPrice = savingsViewModel.opportunity.newPrice)
        }
        return binding!!.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, after onViewCreated has registered the observer, so any value this
        // posts to liveData reaches that observer.
        prescriptionViewModel.setOpportunity(savingsViewModel.opportunity)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val hint = getString(R.string.helpful_hint)
        val spannedHint = "$hint ${getString(R.string.prescription_savings_hint)}"
        val accentColor = colorAccessibility(R.color.secondary)
        val spannableString = SpannableString(spannedHint)
        // Colours only the hint prefix. If the hint were "Hint", the span would cover indices 0 to
        // 4, and the following space and message would keep the default colour.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncoloured.
        spannableString.setSpan(
            ForegroundColorSpan(accentColor),
            0, hint.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding?.hintText?.text = spannableString
        binding?.backButton?.setOnClickListener { navigate(R.id.prescriptions_fragment) }

        prescriptionViewModel.liveData.observe(
            viewLifecycleOwner,
            { savings ->
                val savingsOption = savings?.prescriptionSavingsOption ?: PrescriptionSavingOption.UNKNOWN
                // A null emission maps to UNKNOWN, which hides the heading. Any option other than
                // the four card cases and UNKNOWN throws.
                val heading = when (savingsOption) {
                    PrescriptionSavingOption.CARD -> R.string.prescription_savings_use_card
                    PrescriptionSavingOption.CARD_AND_PHARMACIES -> R.string.prescription_savings_use_card_pharmacy
                    PrescriptionSavingOption.CARD_AND_GENERIC -> R.string.prescription_savings_use_card_generic
                    PrescriptionSavingOption.CARD_AND_GENERIC_AND_PHARMACIES -> R.string.prescription_savings_use_card_generic_pharmacy
                    PrescriptionSavingOption.UNKNOWN -> null
                    else -> throw IllegalArgumentException("Unknown savings option")
                }

                binding?.optionHeading?.isVisible = heading != null
                heading?.let { binding?.optionHeading?.setText(it) }

                savings?.let {
                    binding?.viewState = savings
                    // Pushes the new state into the views now instead of on the next frame.
                    binding?.executePendingBindings()
                }
                // Listeners are reattached on every emission so they capture the latest savings.
                // With null savings they dial an empty number.
                binding?.newPharmacy?.pharmacyPhoneEt?.setOnClickListener {
                    dialPharmacy(savings?.newPharmacy)
                }

                binding?.originalPharmacy?.pharmacyPhoneEt?.setOnClickListener {
                    dialPharmacy(savings?.oldPharmacy)
                }
            },
            baseActivity::showSpinner,
            baseActivity::hideSpinner,
            { exception ->
                baseActivity.handleError(exception, null)
                logError("Error loading participant for prescription savings: $exception")
            }
        )
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun dialPharmacy(pharmacy: PrescriptionPharmacy?) {
        val phone = pharmacy?.phone
        // Drug id and savings amount come from the LiveData's current value, not from the pharmacy
        // argument, so both are null before the first emission.
        baseActivity.analytics.logPrescriptionEvent(AnalyticsEvents.PHARMACY_CALL,
            PrescriptionEventParams(prescriptionViewModel.liveData.value?.oldDrug?.id,
                prescriptionViewModel.liveData.value?.savingsAmount(),
                pharmacy?.longitude,
                pharmacy?.latitude,
                phone)

        )
        // ACTION_DIAL only opens the dialer with the number filled in, and the user places the
        // call. A null phone gives a bare "tel:" URI.
        val intent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:${phone.orEmpty()}")
        }
        startActivity(intent)
    }
}
