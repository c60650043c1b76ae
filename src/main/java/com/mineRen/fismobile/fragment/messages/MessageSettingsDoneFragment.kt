/*
 * Shows the done screen of the message-settings onboarding step. Continue tells the
 * OnboardingNavigator to complete the step.
 */
package com.mineRen.fismobile.fragment.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.BaseFragment

/** The onboarding "message settings done" screen: Continue completes the step. */
class MessageSettingsDoneFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_message_settings_done, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The base class runs its onboarding hooks here, and only inside ActivityOnboarding. The
        // button listener below is set either way.
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.continue_button)!!.setOnClickListener { onboardingManager.completeStep(findNavController()) }
    }
}
