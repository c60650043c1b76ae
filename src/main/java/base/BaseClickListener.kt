/*
 * Clears the zip-code field of the find-care search binding found on the fragment's root view.
 * Other ids, a missing binding or null text do nothing.
 */
package base

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import databinding.FindCareSearchFragmentBinding

/** [id] 7 clears the zip code for another location. */
class BaseClickListener(private val id: Int, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (id == 7) DataBindingUtil.getBinding<FindCareSearchFragmentBinding>(fragment.requireView())?.zipCode?.text?.clear()
    }
}
