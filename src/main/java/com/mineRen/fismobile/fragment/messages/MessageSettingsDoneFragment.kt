package com.mineRen.fismobile.fragment.messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.BaseFragment

/**
 * Stands in for the lost "message settings done" screen of onboarding: confirms the sign-up for alerts
 * and moves the onboarding run on.
 */
class MessageSettingsDoneFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_message_settings_done, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.continue_button)!!.setOnClickListener { onboardingManager.completeStep(findNavController()) }
    }
}
