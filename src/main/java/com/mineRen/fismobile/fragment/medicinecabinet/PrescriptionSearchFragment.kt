/*
 * Drug type search for the medicine cabinet flow: it supplies the base search fragment with a
 * DrugSearchViewModel shared across the medicine cabinet graph. On first creation it also asks for
 * fine and coarse location permission when the permission service reports neither is granted.
 */
package com.mineRen.fismobile.fragment.medicinecabinet

import android.Manifest
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.drugs.DrugTypeSearchFragment
import com.mineRen.fismobile.fragment.medicinecabinet.RadioPermissionService
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.viewmodel.DrugSearchViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class PrescriptionSearchFragment : DrugTypeSearchFragment() {

    // Scoped to the medicine cabinet navigation graph, so it is shared with the other screens of the graph
    private val searchViewModel: DrugSearchViewModel by viewModel(
        ownerProducer = { findNavController().getBackStackEntry(R.id.medicine_cabinet_graph) }
    )

    /**
     * Injected through Koin; here it is consulted only to check for location permission.
     */
    private val permissionChecker: RadioPermissionService by inject()

    /**
     * The base search fragment gets its view model through this override, so searches run on the
     * graph-scoped instance.
     */
    override fun provideViewModel() = searchViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The null check limits the request to first creation; a recreated fragment, for example
        // after rotation, does not ask again.
        if(savedInstanceState == null && !permissionChecker.hasLocationPermission()) {
            // The request is made on the activity, so the outcome arrives in the activity's
            // permission callback under request code 802, not in this fragment.
            ActivityCompat.requestPermissions(
                baseActivity(),
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                802
            )
        }
    }
}
