/*
 * A binding for the main screen that declares no view fields of its own.
 */
package databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.binding.BaseBinding

class ActivityMainBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root)
