package util

import android.widget.EditText
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.MutableLiveData

/** Binds [field] and [editText] both ways, then runs [then]. */
class FieldBindingRunnable(
    id: Int, private val field: MutableLiveData<String>, private val editText: EditText, private val then: () -> Unit
) : Runnable {
    override fun run() {
        field.value?.let { editText.setText(it) }
        editText.doAfterTextChanged { field.value = it.toString() }
        then()
    }
}
