/*
 * Shows a screen where the user cannot continue, with the title's visibility and the message text
 * taken from fragment arguments, and picks how the back button leaves it.
 */
package com.mineRen.fismobile.fragment.twoFa

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import backhandling.BackHandlingFragment
import backhandling.BackHandlingFragment.BackButtonAction
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityMain
import extensions.navigateUp
import extensions.requireBaseActivity

/**
 * Screen shown when the user is unable to proceed.
 */
class UnableToProceedFragment : BackHandlingFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_unable_to_proceed, container, false).apply {
            // The title is hidden only when TITLE_KEY is explicitly false; with no arguments or no
            // key it shows.
            findViewById<TextView>(R.id.unable_title)?.isVisible = arguments?.getBoolean("TITLE_KEY", true) != false
            // Without MESSAGE_KEY the message keeps the layout's own text.
            arguments?.getString("MESSAGE_KEY")?.let { findViewById<TextView>(R.id.unable_message)?.text = it }
        }

    override fun onBackPressed() {
        /* the main activity navigates back unless the arguments ask to close only this fragment */
        requireBaseActivity().let { activity ->
            if (activity is ActivityMain && (arguments?.getSerializable("BACK_BUTTON_ACTION") as? BackButtonAction) != BackButtonAction.CLOSE_FRAGMENT) {
                // A missing argument, or one of another type, casts to null and so counts as not
                // CLOSE_FRAGMENT.
                activity.navigateBack()
            } else {
                // Outside ActivityMain this branch runs whatever the argument says.
                navigateUp()
            }
        }
    }

}
