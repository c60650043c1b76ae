package com.mineRen.fismobile.fragment.contribution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import formatting.Formatters
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.ContributionViewModel

/**
 * Stands in for contribution_confirmation_fragment, which the preview opens after a submit: says what was
 * submitted; Done (and back) leave the contribution flow.
 */
class ContributionConfirmationFragment : Fragment() {

    private val viewModel: ContributionViewModel by lazy {
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.make_contribution_graph) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_contribution_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contribution = viewModel.submitResult.value
        view.findViewById<TextView>(R.id.message_text)!!.text = getString(
            R.string.contributions_confirmation_message,
            Formatters.currencyFormat.format(contribution?.contributionAmount ?: 0.0),
            viewModel.contributionForm.account.get()?.displayHeader.orEmpty(),
            contribution?.contributionYear ?: 0,
            contribution?.contributionId.orEmpty()
        )
        view.findViewById<View>(R.id.done_button)!!.setOnClickListener { leave() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = leave()
        })
    }

    private fun leave() {
        findNavController().popBackStack(R.id.make_contribution_graph, true)
    }
}
