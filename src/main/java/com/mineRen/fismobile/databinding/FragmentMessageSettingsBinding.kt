/*
 * Exposes the views of the message settings screen: a list, an add-mobile link, help, and the
 * sign-up and skip buttons. It applies no layout expressions.
 */
package com.mineRen.fismobile.databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.view.HelpView
import com.mineRen.fismobile.view.SkipButton
import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class FragmentMessageSettingsBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    /**
     * Each lookup ends in !!, so a missing id fails when the binding is built, not later.
     */
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)!!
    val addMobileView: TextView = root.findViewById(R.id.add_mobile_view)!!
    val helpView: HelpView = root.findViewById(R.id.help_view)!!
    val signUpButton: Button = root.findViewById(R.id.sign_up_button)!!
    val skipButton: SkipButton = root.findViewById(R.id.skip_button)!!

    companion object {
        /**
         * Inflated with no parent; the caller attaches the root.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentMessageSettingsBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_message_settings, null, false)
    }
}
