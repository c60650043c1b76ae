/*
 * Collects a contribution amount and tax year into the ContributionViewModel shared across
 * make_contribution_graph, then moves on to the preview screen. The account and the opportunity
 * flag come from the fragment arguments only on first entry. After that, the graph-scoped view
 * model keeps them when the user comes back to this screen.
 */
package com.mineRen.fismobile.fragment.contribution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.account.Account
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.ContributionViewModel
import java.util.Calendar

/** The contribution form, start of make_contribution_graph (args ACCOUNT_KEY, OPPORTUNITY_INITIATED). */
class ContributionFormFragment : Fragment() {

    private val viewModel: ContributionViewModel by lazy {
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.make_contribution_graph) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_contribution_form, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeded only while no account is set, so returning from later steps does not reset the
        // form. requireArguments throws if no arguments were given.
        if (viewModel.contributionForm.account.get() == null) {
            viewModel.opportunityInitiated = requireArguments().getBoolean("OPPORTUNITY_INITIATED")
            viewModel.setAccount(requireArguments().getParcelable<Account>("ACCOUNT_KEY"))
        }
        val year = Calendar.getInstance().get(Calendar.YEAR)
        val amountInput = view.findViewById<EditText>(R.id.amount_input)!!
        val priorYear = view.findViewById<CheckBox>(R.id.prior_year_checkbox)!!
        priorYear.text = getString(R.string.contributions_prior_year, year - 1)
        view.findViewById<View>(R.id.continue_button)!!.setOnClickListener {
            // Blank, non-numeric, zero and negative entries all show the error and stay here. For
            // example, "abc" parses to null and "-5" fails the check.
            val amount = amountInput.text.toString().toDoubleOrNull()
            if (amount == null || amount <= 0) {
                amountInput.error = getString(R.string.contributions_amount_invalid)
            } else {
                viewModel.contributionForm.contributionAmount.value = amount
                // The year is the device's current calendar year, or one less when the prior-year
                // box is checked.
                viewModel.contributionForm.contributionYear = if (priorYear.isChecked) year - 1 else year
                findNavController().navigate(R.id.contribution_preview_fragment)
            }
        }
    }
}
