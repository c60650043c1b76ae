package util

import android.text.method.TransformationMethod
import android.graphics.Rect
import android.view.View

/** Shows the typed digits of a phone number as (555) 123-4567. */
object PhoneTransformation : TransformationMethod {
    override fun getTransformation(source: CharSequence, view: View?): CharSequence {
        val digits = source.filter { it.isDigit() }
        if (digits.length != 10) return source
        return "(${digits.substring(0, 3)}) ${digits.substring(3, 6)}-${digits.substring(6)}"
    }

    override fun onFocusChanged(view: View?, sourceText: CharSequence?, focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {}
}

/** A phone number shown formatted, with any punctuation the user typed left out. */
object FormattedPhoneTransformation : TransformationMethod by PhoneTransformation

