// Home's header listener (index 8: the secondary action, settings).
package ui

import android.view.View
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.home.HomeFragment
import com.mineRen.fismobile.util.navigate

class ViewClickListener(private val id: Int, private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (id == 8) fragment.navigate(R.id.app_settings_graph)
    }
}
