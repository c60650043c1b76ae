/*
 * Holds the views of the eligibility check screen: a CameraX PreviewView for the camera image, a
 * scan button, and a result area with barcode image, title and description. Views are found with
 * findViewById at construction and nothing is bound here.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

class FragmentCheckEligibilityBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {
    val previewView: PreviewView = root.findViewById(R.id.preview_view)
    val scanButton: View = root.findViewById(R.id.scan_button)
    /**
     * Typed as plain View, so callers change only generic properties such as visibility.
     */
    val resultLayout: View = root.findViewById(R.id.result_layout)
    val barcodeView: ImageView = root.findViewById(R.id.barcode_view)
    val titleView: TextView = root.findViewById(R.id.title_view)
    val descriptionView: TextView = root.findViewById(R.id.description_view)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCheckEligibilityBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_check_eligibility, parent, attachToParent)
    }
}
