package backhandling

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/** A screen that decides itself what the back button does. */
abstract class BackHandlingFragment : Fragment() {

    /** What back does on a screen the user cannot go on from; passed as argument "BACK_BUTTON_ACTION". */
    enum class BackButtonAction { FORCE_LOGOUT, CLOSE_FRAGMENT }

    abstract fun onBackPressed()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = onBackPressed()
        })
    }
}
