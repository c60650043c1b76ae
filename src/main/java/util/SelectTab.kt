/*
 * Checks the filter radio button matching the tab; does nothing while the fragment has no view.
 */
package util

import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import viewmodel.CommunicationsViewModel

fun Fragment.selectTab(tab: CommunicationsViewModel.Filter) {
    view?.findViewById<RadioGroup>(R.id.filter_group)?.check(tab.radioId)
}
