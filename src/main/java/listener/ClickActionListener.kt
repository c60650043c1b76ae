package listener

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

/** [id] 6 goes back to the category or type picker. */
class ClickActionListener(private val id: Int, private val fragment: Fragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (id == 6) fragment.findNavController().navigateUp()
    }
}
