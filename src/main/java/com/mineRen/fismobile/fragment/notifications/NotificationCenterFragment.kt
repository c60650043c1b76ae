/*
 * Shows the list of communications with a radio-group filter. onCreateView inflates the layout
 * and, on a fresh start only, checks the "all" filter. onViewCreated sets the adapter once,
 * attaches the filter listener and observes the view model's streams. Tab selections switch tabs,
 * while finished deletes and updates each call reload. Filter changes go to two observers, and the
 * communications stream drives the spinner and error reporting. A final reload fetches the list,
 * and the binding is released in onDestroyView.
 */
package com.mineRen.fismobile.fragment.notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import base.FilterObserver
import com.mineRen.fismobile.R
import component.dependencyContainer
import databinding.FragmentNotificationCenterBinding
import injection.resolveViewModel
import com.mineRen.fismobile.util.Logger
import notifications.CommunicationsAdapter
import notifications.FilterChangeListener
import observer.MessageObserver
import com.mineRen.fismobile.util.baseActivity
import util.selectTab
import viewmodel.CommunicationsViewModel

/**
 * The notification center view.
 */
class NotificationCenterFragment: Fragment(R.layout.fragment_notification_center) {

    /**
     * Resolved on first use in onViewCreated.
     */
    private val viewModel: CommunicationsViewModel by lazy {
        resolveViewModel(dependencyContainer(this), this, CommunicationsViewModel::class, null)
    }

    /**
     * Set in onCreateView and nulled in onDestroyView, hence the safe calls in onViewCreated.
     */
    private var binding: FragmentNotificationCenterBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutInflater = LayoutInflater.from(context)
        binding = DataBindingUtil.inflate<FragmentNotificationCenterBinding>(
            layoutInflater, R.layout.fragment_notification_center,
            null, false
        )

        // With saved state the group is left untouched, so this default does not overwrite a
        // restored selection.
        if (savedInstanceState == null) {
            binding!!.filterGroup.check(R.id.radio_all)
        }

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up adapter
        if (binding?.recyclerView?.adapter == null) {
            // An adapter is created only when none is set, and it gets the fragment itself.
            binding?.recyclerView?.adapter = CommunicationsAdapter(requireContext(), this)
        }

        // Set filter listener
        binding?.filterGroup?.setOnCheckedChangeListener(FilterChangeListener(this))

        // The filter stream is observed twice, here and by MessageObserver below; each observer
        // gets a number and the fragment.
        viewModel.filter.observe(viewLifecycleOwner, FilterObserver(3, this))

        // A null tab is ignored; only a non-null value switches tabs.
        viewModel.tabSelect.observeWithSpinner(viewLifecycleOwner, { tab -> if (tab != null) selectTab(tab) },
            baseActivity(this)::showSpinner, baseActivity(this)::hideSpinner)

        // Delete complete handler (triggers a re-load)
        viewModel.delete.observeWithSpinner(viewLifecycleOwner, { viewModel.reload() },
            baseActivity(this)::showSpinner, baseActivity(this)::hideSpinner,
            {
                // Handle error
                baseActivity(this).handleError(it, null)
                // Errors are handed to the activity first, then logged.
                Logger.error(this, "Error deleting message: $it")
            })

        // Update complete handler (triggers a re-load)
        viewModel.update.observeWithSpinner(viewLifecycleOwner, { viewModel.reload() },
            baseActivity(this)::showSpinner, baseActivity(this)::hideSpinner,
            {
                // Handle error
                baseActivity(this).handleError(it, null)
                Logger.error(this, "Error deleting message: $it")
            })

        viewModel.filter.observe(viewLifecycleOwner, MessageObserver(7, this))

        // Only the spinner and error handling are wired up here; the success handler keeps its default
        viewModel.communications.observeWithSpinner(viewLifecycleOwner,
            showSpinner = { baseActivity(this).showSpinner() },
            hideSpinner = baseActivity(this)::hideSpinner,
            onError = {
                baseActivity(this).handleError(it, null)
                Logger.error(this, "Error loading opportunities: $it")
            })

        // Triggers the first load; its results and errors reach the communications observer above.
        viewModel.reload()
    }

    override fun onDestroyView() {
        // Released before super so the destroyed view hierarchy is not held.
        binding = null
        super.onDestroyView()
    }
}
