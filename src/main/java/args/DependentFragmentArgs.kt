/*
 * Reads the edit_dependent_fragment arguments. fromBundle takes the Parcelable under
 * "dependentDescription" and throws IllegalArgumentException with that name when it is absent.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.mineRen.fismobile.repository.model.profile.Dependent

/** Arguments of edit_dependent_fragment: the dependent to edit. */
data class DependentFragmentArgs(val dependentDescription: Dependent) : NavArgs {

    companion object {
        private const val DEPENDENT = "dependentDescription"

        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle) =
            DependentFragmentArgs(requireNotNull(bundle.getParcelable(DEPENDENT)) { "Argument \"dependentDescription\" is missing" })
    }
}
