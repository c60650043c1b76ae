package com.mineRen.fismobile.fragment.twoFa

import backhandling.BackHandlingFragment
import backhandling.BackHandlingFragment.BackButtonAction
import com.mineRen.fismobile.activity.ActivityMain
import extensions.navigateUp
import extensions.requireBaseActivity

/**
 * Screen shown when the user is unable to proceed.
 */
class UnableToProceedFragment : BackHandlingFragment() {

    override fun onBackPressed() {
        /* the main activity navigates back unless the arguments ask to close only this fragment */
        requireBaseActivity().let { activity ->
            if (activity is ActivityMain && (arguments?.getSerializable("BACK_BUTTON_ACTION") as? BackButtonAction) != BackButtonAction.CLOSE_FRAGMENT) {
                activity.navigateBack()
            } else {
                // Outside ActivityMain, back always just pops this fragment.
                navigateUp()
            }
        }
    }

}
