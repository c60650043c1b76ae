/*
 * Fragment navigation shortcuts over the fragment's NavController, helpers for view visibility and
 * the status bar, a Handler on the main looper, and a two-way sync between an
 * ObservableField<String> and an EditText. In that sync, each of the two listeners writes to the
 * other side only when the values differ, so one change makes a single round trip and then stops.
 */
package util

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.widget.EditText
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import base.BaseActivity
import com.mineRen.fismobile.util.baseActivity

/**
 * Work posted here runs on the main thread; the biometric sign-in callback relies on this.
 */
val mainHandler: Handler = Handler(Looper.getMainLooper())

fun Fragment.getBaseActivity(): BaseActivity<*> = baseActivity

fun Fragment.popBackStack() {
    findNavController().popBackStack()
}

fun popBackStack(destinationId: Int, fragment: Fragment, inclusive: Boolean) {
    fragment.findNavController().popBackStack(destinationId, inclusive)
}

@get:JvmName("navControllerProperty")
val Fragment.navController: NavController
    get() = findNavController()

fun Fragment.navController(): NavController = findNavController()

/** The graph the screen sits in. */
fun Fragment.navGraphId(): Int = findNavController().currentDestination?.parent?.id ?: 0

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE also frees the view's layout space, unlike INVISIBLE.
 */
fun View.hide() {
    visibility = View.GONE
}

fun Window.showStatusBar() {
    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
}

/**
 * The layout flags let the content draw under the status bar, and the transparent color lets it
 * show through.
 */
fun Window.setTransparentStatusBar() {
    decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    statusBarColor = Color.TRANSPARENT
}

/** Two-way binding of a text field and an edit text, as a data-bound layout does it. */
fun bindTwoWay(field: ObservableField<String>, editText: EditText?) {
    // A null edit text leaves the field unbound.
    editText ?: return
    // A null field value counts as empty text, so an empty box is not rewritten for it.
    if (editText.text.toString() != (field.get() ?: "")) editText.setText(field.get() ?: "")
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Setting the field fires the callback below, which then finds the text equal and does
            // not set it again.
            if (field.get() != s.toString()) field.set(s.toString())
        }
    })
    field.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            val value = field.get() ?: ""
            if (editText.text.toString() != value) editText.setText(value)
        }
    })
}
