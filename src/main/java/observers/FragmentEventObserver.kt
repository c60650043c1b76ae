package observers

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R

/** A screen's events: 3 the tax form confirmation's done, which leaves the tax form flow as back does. */
class FragmentEventObserver(private val fragment: Fragment, private val id: Int) : Observer<Unit> {
    override fun onChanged(value: Unit) {
        if (id == 3) fragment.findNavController().popBackStack(R.id.fragment_tax_form, true)
    }
}
