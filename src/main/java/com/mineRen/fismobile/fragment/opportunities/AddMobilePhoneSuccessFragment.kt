/*
 * Shows the confirmation after a mobile phone is added. The constructor supplies the layout, and
 * the inflated view is then bound here to reach the done button.
 */
package com.mineRen.fismobile.fragment.opportunities

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import databinding.FragmentOpportunityAddMobilePhoneSuccessBinding
import com.mineRen.fismobile.util.navigateTo

class AddMobilePhoneSuccessFragment: Fragment(R.layout.fragment_opportunity_add_mobile_phone_success) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        DataBindingUtil.bind<FragmentOpportunityAddMobilePhoneSuccessBinding>(view)?.apply {
            // Done leads back to the opportunities page.
            doneButton.setOnClickListener {
                navigateTo(R.id.opportunities_page_fragment)
            }
        }
    }
}
