/*
 * Navigation arguments carrying one PrescriptionOpportunity under "opportunity"; fromBundle throws
 * when that key is missing.
 */
package com.mineRen.fismobile.viewmodel.prescription

import android.os.Bundle
import androidx.navigation.NavArgs
import com.mineRen.fismobile.repository.model.opportunity.PrescriptionOpportunity

data class SavingsViewModel(val opportunity: PrescriptionOpportunity) : NavArgs {

    fun toBundle() = Bundle().apply { putParcelable("opportunity", opportunity) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SavingsViewModel(bundle.getParcelable<PrescriptionOpportunity>("opportunity")!!)
    }
}
