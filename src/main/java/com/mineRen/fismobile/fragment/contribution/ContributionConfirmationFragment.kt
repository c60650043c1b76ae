/*
 * Shows the contribution submitted earlier in make_contribution_graph, read from the graph-scoped
 * ContributionViewModel. Both Done and system back close the whole graph.
 */
package com.mineRen.fismobile.fragment.contribution

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import formatting.Formatters
import org.koin.androidx.viewmodel.ext.android.getViewModel
import viewmodel.ContributionViewModel

/** Screen contribution_confirmation_fragment: what was submitted; Done and back leave the flow. */
class ContributionConfirmationFragment : Fragment() {

    /**
     * Lazy because findNavController needs the fragment attached. The graph entry holds the same
     * view model the form screen filled.
     */
    private val viewModel: ContributionViewModel by lazy {
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.make_contribution_graph) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_contribution_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read once, not observed. With no result yet, the amount falls back to 0.0 before
        // formatting.
        val contribution = viewModel.submitResult.value
        view.findViewById<TextView>(R.id.message_text)!!.text = getString(R.string.contributions_confirmation,
            Formatters.currencyFormat.format(contribution?.contributionAmount ?: 0.0), contribution?.contributionId)
        view.findViewById<View>(R.id.done_button)!!.setOnClickListener { leave() }
        // Bound to the view lifecycle, so the callback goes away with the view. It replaces normal
        // back, so the user can't step back into the earlier screens.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { leave() }
    }

    private fun leave() {
        // The inclusive pop removes the graph entry itself, which clears its scoped view model.
        findNavController().popBackStack(R.id.make_contribution_graph, true)
    }
}
