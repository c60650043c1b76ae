/*
 * Shows the user's notification methods as a list and lets them open one, add or edit a mobile
 * number, or, during onboarding, sign up or skip. onViewCreated sets up the adapter, starts the
 * load through the shared view model and observes its message state. Each success replaces the
 * adapter's list and sets the mobile button's text and destination. Tapping a row hands that
 * method to the view model before navigating, so the view model holds the selection when the next
 * screen opens.
 */
package com.mineRen.fismobile.fragment.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.R
import com.mineRen.fismobile.databinding.FragmentMessageSettingsBinding
import com.mineRen.fismobile.databinding.MessageSettingsItemBinding
import com.mineRen.fismobile.repository.model.notification.NotificationMethod
import com.mineRen.fismobile.onboarding.OnboardingStep
import extensions.labelRes
import viewmodel.MessageViewModel
import analytics.ScreenName
import analytics.logHelpExpanded
import org.koin.androidx.viewmodel.ext.android.viewModel
import extensions.activate
import extensions.requireBaseActivity
import com.mineRen.fismobile.fragment.BaseFragment
import logging.logDebug

class MessageSettingsFragment : BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; every use goes through safe calls, so a
     * callback that runs with no view does nothing.
     */
    private var binding: FragmentMessageSettingsBinding? = null

    // Shared with the other screens of the message settings navigation graph
    private val viewModel: MessageViewModel by viewModel(ownerProducer = {
        findNavController().getBackStackEntry(R.id.message_settings_graph)
    })

    class MethodViewHolder(val binding: MessageSettingsItemBinding) :
            RecyclerView.ViewHolder(binding.root)

    class MethodAdapter(private val messageViewModel: MessageViewModel) :
            RecyclerView.Adapter<MethodViewHolder>() {
        // Replaced as a whole by the state observer, which then calls notifyDataSetChanged; the
        // adapter never changes the list itself.
        var methods = listOf<NotificationMethod>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MethodViewHolder {
            val binding = MessageSettingsItemBinding.inflate(LayoutInflater.from(parent.context),
                    parent,
                    false)
            return MethodViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return methods.size
        }

        override fun onBindViewHolder(holder: MethodViewHolder, position: Int) {
            methods[position].let { method ->
                holder.binding.labelView.label = method.name
                // Uses the first delivery method that is both selected and enabled. For [A
                // selected but disabled, B selected and enabled] it shows B's label. With no match
                // it sets an empty string, so a recycled row never keeps an earlier label.
                holder.binding.methodText.text = method.deliveryMethods
                        .firstOrNull { it.isSelected && it.enabled }
                        ?.methodType?.let { methodType ->
                            holder.itemView.context.getString(methodType.labelRes)
                        } ?: ""

                // The view model is updated before navigating, so the next screen, if it reads
                // this graph-scoped view model, finds the tapped method already set.
                holder.binding.root.setOnClickListener {
                    messageViewModel.updateNotificationOptions(method)
                    // The adapter holds no fragment, so it finds the controller from the clicked
                    // view.
                    androidx.navigation.Navigation.findNavController(it).navigate(R.id.message_setting_item_fragment)
                }
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        return FragmentMessageSettingsBinding.inflate(inflater).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        // Clearing first means nothing that runs during super's teardown can reach a destroyed
        // view.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is created once per view; the success handler casts the RecyclerView's
        // adapter back to MethodAdapter to refresh it.
        binding?.recyclerView?.adapter = MethodAdapter(viewModel)
        binding?.recyclerView?.layoutManager =
                LinearLayoutManager(
                        requireBaseActivity())

        // The load runs in the view model's scope rather than the view lifecycle, so it is not
        // cancelled when the view is destroyed.
        viewModel.messageState.load(viewModel.viewModelScope) {
            viewModel.loadNotificationMethods()
        }

        viewModel.messageState
                .observe(
                        viewLifecycleOwner,
                        onSuccess = { state ->
                            (binding?.recyclerView?.adapter as MethodAdapter?)?.apply {
                                // A null state gives an empty list, not a crash.
                                methods = state?.methods ?: listOf()
                                notifyDataSetChanged()
                            }
                            binding?.recyclerView?.visibility = View.VISIBLE
                            if (!onboarding) {
                                binding?.addMobileView?.visibility = View.VISIBLE
                                if (!state?.phones.isNullOrEmpty()) {
                                    binding?.addMobileView?.setText(
                                            R.string.message_settings_edit_mobile)
                                    binding?.addMobileView?.setOnClickListener {
                                        findNavController().navigate(
                                                R.id.action_message_settings_to_edit_mobile)
                                    }
                                } else {
                                    binding?.addMobileView?.setText(
                                            R.string.message_settings_add_mobile)
                                    binding?.addMobileView?.setOnClickListener {
                                        findNavController().navigate(
                                                R.id.action_message_settings_to_add_mobile)
                                    }
                                }
                            }
                        },
                        onError = { error ->
                            requireBaseActivity().handleError(error)
                            logDebug("Error loading message settings: $error")
                        },
                        onLoading = requireBaseActivity()::showSpinner,
                        onFinish = requireBaseActivity()::hideSpinner,
                )

        // Records in analytics that help was expanded on this screen.
        binding?.helpView?.setOnHelpExpanded {
            requireBaseActivity().analytics.logHelpExpanded(ScreenName.MessageSettings)
        }
    }

    override fun setupActions() {
        // The onboarding step is set before the sign-up and skip buttons are wired up.
        onboardingManager.setCurrentStep(OnboardingStep.SignUpForAlerts, findNavController())
        binding?.signUpButton?.activate(true)
        binding?.signUpButton?.setOnClickListener {
            findNavController().navigate(R.id.action_message_settings_to_message_settings_done)
        }

        binding?.skipButton?.setVisible(true)
        binding?.skipButton?.setOnClickListener {
            onboardingSkip()
        }
    }

    companion object {
        const val NO_ARGS = 0
    }
}
