/*
 * Exposes the notification center's filter radio group and list. Each is looked up with !!, so a
 * missing id throws a NullPointerException when the binding is created.
 */
package databinding

import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class FragmentNotificationCenterBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val filterGroup: RadioGroup = root.findViewById(R.id.filter_group)!!
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)!!
}
