/*
 * Forwards a string field and an optional EditText unchanged to bindTwoWay.
 */
package utils

import android.widget.EditText
import androidx.databinding.ObservableField
import util.bindTwoWay

object BindableValue {
    fun bind(field: ObservableField<String>, editText: EditText?) = bindTwoWay(field, editText)
}
