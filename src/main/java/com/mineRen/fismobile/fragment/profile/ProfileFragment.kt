/*
 * Shows the user's name and email from the activity-scoped HsaAccountFormViewModel. It first draws
 * whatever profile is cached, then observes the profile load and redraws on success.
 */
package com.mineRen.fismobile.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.util.baseActivity
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import viewmodel.HsaAccountFormViewModel

/** The profile screen (profile_fragment, start of profile_graph). */
class ProfileFragment : Fragment() {
    /**
     * Activity-scoped, so the profile is shared with other screens of the same activity.
     */
    private val profileViewModel: HsaAccountFormViewModel by sharedViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_profile, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing names are skipped, so a null last name gives just the first name, and a null
        // user gives an empty line.
        val show = { user: ProfileUser? ->
            ViewCompat.requireViewById<TextView>(view, R.id.name_text).text = listOfNotNull(user?.firstName, user?.lastName).joinToString(" ")
            ViewCompat.requireViewById<TextView>(view, R.id.email_text).text = user?.email
        }
        // Drawn before loading, so a cached profile appears at once.
        show(profileViewModel.profileUser)
        profileViewModel.profileResult.observe(viewLifecycleOwner, show, baseActivity::showSpinner, baseActivity::hideSpinner) {
            baseActivity.showError(it, null)
        }
        profileViewModel.loadProfile()
    }
}
