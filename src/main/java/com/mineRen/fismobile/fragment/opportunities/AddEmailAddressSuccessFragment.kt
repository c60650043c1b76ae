/*
 * Shows the confirmation after an email is added and ends the flow. The layout comes from the
 * constructor, and its continue button finishes the host activity.
 */
package com.mineRen.fismobile.fragment.opportunities

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import databinding.FragmentOpportunityAddEmailAddressSuccessBinding

class AddEmailAddressSuccessFragment : Fragment(R.layout.fragment_opportunity_add_email_address_success) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // bind returns null if the view's layout has no data binding, and then no listener is set.
        DataBindingUtil.bind<FragmentOpportunityAddEmailAddressSuccessBinding>(view)?.let { binding ->
            binding.continueButton.setOnClickListener {
                // activity is null when the fragment is detached, so the tap then does nothing.
                activity?.finish()
            }
        }
    }
}
