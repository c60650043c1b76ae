// The event observer of the tax form confirmation (3: done leaves the flow as back does).
package observers

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R

class FragmentEventObserver(private val fragment: Fragment, private val id: Int) : Observer<Unit> {
    override fun onChanged(value: Unit) {
        if (id == 3) fragment.findNavController().popBackStack(R.id.fragment_tax_form, true)
    }
}
