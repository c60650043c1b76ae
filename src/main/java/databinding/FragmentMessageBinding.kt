/*
 * Binds a message screen. The subject, body and web views are resolved from the root, each
 * throwing a NullPointerException if its id is absent. Assigning message writes only its subject
 * into subjectText.
 */
package databinding

import android.webkit.WebView
import android.widget.TextView
import com.mineRen.fismobile.repository.model.communications.CommunicationItem
import android.view.View
import androidx.databinding.DataBindingComponent
import com.mineRen.fismobile.R
import com.mineRen.fismobile.binding.BaseBinding

/** Stand-in for the generated binding. */
class FragmentMessageBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root) {

    val subjectText: TextView = root.findViewById(R.id.subject_text)!!
    val bodyText: TextView = root.findViewById(R.id.body_text)!!
    val webView: WebView = root.findViewById(R.id.web_view)!!

    var message: CommunicationItem? = null
        set(value) {
            field = value
            // The body text and web view are left to the caller. A null message, or a null
            // subject, clears the subject text.
            subjectText.text = value?.subject
        }
}
