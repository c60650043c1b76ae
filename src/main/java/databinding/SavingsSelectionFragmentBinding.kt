/*
 * Gives typed access to the savings-selection screen's hint text and view pager, both required at
 * construction; inflate creates it from savings_selection_fragment.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.ViewPager
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

class SavingsSelectionFragmentBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val hintText: TextView = ViewCompat.requireViewById(root, R.id.hint_text)
    /**
     * A ViewPager shows nothing until a PagerAdapter is set on it by whoever owns this binding.
     */
    val pager: ViewPager = ViewCompat.requireViewById(root, R.id.pager)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SavingsSelectionFragmentBinding =
            DataBindingUtil.inflate(inflater, R.layout.savings_selection_fragment, parent, attachToParent)
    }
}
