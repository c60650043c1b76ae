/*
 * Lets the user choose how one kind of message notification is delivered. The notification method
 * held by the graph-scoped item view model fills the title, help text and a grid of delivery
 * methods. Picking a grid item logs an analytics event and passes the method to
 * updateDeliveryMethod. saveResult is observed for the outcome: success refreshes the
 * activity-wide settings view model and goes back, loading shows a spinner, and errors are shown
 * and logged. The onboarding hook marks the SignUpForAlerts step complete.
 */
package com.mineRen.fismobile.fragment.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.analytics.MParticleID
import com.mineRen.fismobile.analytics.UserEvent
import com.mineRen.fismobile.databinding.FragmentMessageSettingItemBinding
import com.mineRen.fismobile.fragment.BaseFragment
import com.mineRen.fismobile.notification.typeId
import com.mineRen.fismobile.onboarding.OnboardingStep
import com.mineRen.fismobile.repository.model.notification.DeliveryMethodType
import com.mineRen.fismobile.util.Logger
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.view.GridSelectableView
import com.mineRen.fismobile.viewmodel.MessageSettingItemViewModel
import com.mineRen.fismobile.viewmodel.SettingsViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MessageSettingItemFragment : BaseFragment() {

    companion object {
        const val defaultId = 0
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever there is no view.
     */
    private var binding : FragmentMessageSettingItemBinding? = null

    // Scoped to the message settings navigation graph, so it is shared with the other screens of the graph
    private val itemViewModel: MessageSettingItemViewModel by viewModel(
        ownerProducer = { findNavController().getBackStackEntry(R.id.message_settings_graph) }
    )

    /**
     * Shared with the activity, so the refresh after saving reaches the settings data used outside
     * this graph.
     */
    private val settingsViewModel: SettingsViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = FragmentMessageSettingItemBinding.inflate(inflater).run {
        binding = this
        root
    }

    override fun onOnboardingStep() {
        // Completes the alerts sign-up onboarding step, handing over this fragment's nav
        // controller.
        onboardingViewModel().completeStep(
            onboardingStep = OnboardingStep.SignUpForAlerts,
            navController = findNavController()
        )
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When notificationMethod is null nothing is filled in and no selection listener is set;
        // only the save result is still observed.
        itemViewModel.notificationMethod?.let { data ->
            binding?.titledLayout?.subtitle = data.name
            binding?.titledLayout?.help = data.description
            binding?.deliveryMethodsView?.apply {
                setElements(data.deliveryMethods.map {
                    // Each item is paired with its methodType so the list can be sorted by that
                    // type and then unwrapped. Example: input MOBILE then EMAIL is shown in the
                    // order the types compare, not the order received.
                    it.methodType to GridSelectableView.Item(
                        getString(it.methodType.typeId),
                        value = it.methodType,
                        type = when (it.methodType) {
                            // EMAIL and MOBILE get their own view types; every other method falls
                            // back to a plain text view.
                            DeliveryMethodType.EMAIL -> GridSelectableView.ViewType.EMAIL_TEXT_VIEW
                            DeliveryMethodType.MOBILE -> GridSelectableView.ViewType.MOBILE_TEXT_VIEW
                            else -> GridSelectableView.ViewType.TEXT_VIEW
                        },
                        enabled = it.enabled
                    )
                }.sortedBy { it.first }.map { it.second })
            }
            // Casting item.value back is valid because every item built above stores its
            // methodType as value.
            binding?.deliveryMethodsView?.onItemSelectedListener = { item ->
                baseActivity().analytics.log(
                    UserEvent.SELECT_NOTIFICATION_METHOD,
                    MParticleID(
                        data.name,
                        item.value.toString()
                    )
                )
                itemViewModel.updateDeliveryMethod(item.value as DeliveryMethodType)
            }
        }
        // On success the shared settings are refreshed before leaving, so the previous screen sees
        // the saved choice.
        itemViewModel.saveResult.observe(
            viewLifecycleOwner,
            onSuccess = {
                settingsViewModel.refresh()
                baseActivity().onBackPressed()
            },
            onLoading = baseActivity()::showSpinner,
            onFinish = baseActivity()::hideSpinner,
            onError = {
                baseActivity().showApiError(it)
                Logger.error(this, "Error saving message settings: $it")
            },
        )
    }
}
