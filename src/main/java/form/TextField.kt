/*
 * Form text fields that check their trimmed text against a rule and expose the error resource to
 * show, which an EditText can display whenever it changes.
 */
package form

import android.widget.EditText
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import util.bindTwoWay

/** A form's text field: its rule, and once checked the error to show ([error]: message resource, 0 for none). */
open class TextField(initial: String? = null, private val errorRes: Int = 0, private val rule: (String) -> Boolean = { true }) :
    ObservableField<String>(initial.orEmpty()) {

    val error = ObservableInt(0)

    val value: String? get() = get()

    // Unlike the value property, trims; rules and the confirm fields compare trimmed text.
    fun value(): String? = get()?.trim()

    fun isValid() = rule(get().orEmpty().trim())

    // Sets error to 0 when valid and to errorRes otherwise, so a field built without errorRes
    // shows nothing even when invalid.
    fun validate() = isValid().also { error.set(if (it) 0 else errorRes) }

    fun bind(editText: EditText?) = bindTwoWay(this, editText)

    // With a null EditText nothing is attached; each call adds another callback.
    fun showErrorIn(editText: EditText?) {
        editText ?: return
        error.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                editText.error = error.get().takeIf { it != 0 }?.let { editText.context.getString(it) }
            }
        })
    }

    companion object {
        fun required(text: String) = text.isNotBlank()

        fun routingNumber(text: String) = text.length == 9 && text.all(Char::isDigit)

        /**
         * E.g. "1234" passes at length 4, while "123", 18 digits or any non-digit fails.
         */
        fun accountNumber(text: String) = text.length in 4..17 && text.all(Char::isDigit)
    }
}
