/*
 * Shows the edit-profile form's validation errors on its text inputs: each change to the list of
 * invalid fields sets or clears the error on every field mapped here.
 */
package base

import android.widget.EditText
import androidx.lifecycle.Observer
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.profile.EditProfileFragment
import form.TextField

/** The edit-profile form's validation errors ([index] 7). */
class IndexedObserver(index: Int, private val fragment: EditProfileFragment) : Observer<List<TextField>> {
    override fun onChanged(value: List<TextField>) {
        // Works only while the fragment has a view; a change that arrives without one is dropped.
        val view = fragment.view ?: return
        val form = fragment.getFormViewModel().form
        // A field shows its error only when it is in the list and its error resource id is not 0;
        // every other field gets null, which clears any earlier error.
        listOf(
            form.phone to R.id.phone_edit_text, form.workPhone to R.id.work_phone_edit_text,
            form.mobilePhone to R.id.mobile_phone_edit_text, form.email to R.id.email_edit_text,
            form.address to R.id.address_edit_text, form.city to R.id.city_edit_text, form.zip to R.id.zip_edit_text,
            form.shippingAddress to R.id.shipping_address_edit_text, form.shippingAddress2 to R.id.shipping_address2_edit_text,
            form.shippingCity to R.id.shipping_city_edit_text, form.shippingZip to R.id.shipping_zip_edit_text
        ).forEach { (field, id) ->
            view.findViewById<EditText>(id)?.error =
                field.error.get().takeIf { field in value && it != 0 }?.let { view.context.getString(it) }
        }
    }
}
