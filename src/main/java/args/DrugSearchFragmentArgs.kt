/*
 * Carries an optional prescription through a Bundle as a Serializable under "prescription". A
 * missing key reads back as a null prescription.
 */
package args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.mineRen.fismobile.repository.model.drugs.Prescription

data class DrugSearchFragmentArgs(val prescription: Prescription? = null) : NavArgs {
    fun toBundle() = Bundle().apply { putSerializable("prescription", prescription) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = DrugSearchFragmentArgs(bundle.getSerializable("prescription") as Prescription?)
    }
}
