package util

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.BaseObservable
import androidx.databinding.ObservableField

/** Binds form fields to their edit texts, both ways, as the data-bound layouts did. */
object FormField {
    fun bind(field: ObservableField<String>, editText: EditText?) = bindTwoWay(field, editText)

    /** Also tells [form] of every change, so its validation runs again. */
    fun bindValidated(field: ObservableField<String>, editText: EditText?, form: BaseObservable) {
        bindTwoWay(field, editText)
        field.addOnPropertyChangedCallback(object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) = form.notifyChange()
        })
    }

    /** Bound, and shown masked but for its last four characters while the field is not being edited. */
    fun maskedTo(field: ObservableField<String>, editText: EditText?) {
        bindTwoWay(field, editText)
        editText ?: return
        editText.transformationMethod = InputTransformationMethod
        editText.setOnFocusChangeListener { _, hasFocus ->
            editText.transformationMethod = if (hasFocus) null else InputTransformationMethod
        }
    }
}

object ObservableValue {
    fun bind(field: ObservableField<String>, editText: EditText?) = bindTwoWay(field, editText)
}

/** Binds a field to a text-input container (the edit text in it). */
object TextInput {
    fun bind(field: ObservableField<String>, input: View?) = bindTwoWay(field, editTextIn(input))

    private fun editTextIn(view: View?): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editTextIn(view.getChildAt(it)) }
        else -> null
    }
}

/** Shows all but the last four characters as dots. */
object InputTransformationMethod : PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence, view: View?): CharSequence =
        if (source.length <= 4) source else "•".repeat(source.length - 4) + source.takeLast(4)
}
