/*
 * Obtains the CameraX camera provider asynchronously into cameraProvider, setting null when it
 * cannot be had. It also checks a UPC code's product eligibility into result.
 */
package viewmodel

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.activity.ActivityMain
import com.mineRen.fismobile.api.CareApi
import com.mineRen.fismobile.repository.model.eligibility.ProductEligibility
import com.mineRen.fismobile.viewmodel.ResultHolder

/** The provider is null where CameraX cannot start (no camera, e.g. under Robolectric). */
class EligibilityViewModel(private val api: CareApi) : ViewModel() {
    val cameraProvider = MutableLiveData<ProcessCameraProvider?>()
    val result = ResultHolder<ProductEligibility?>()

    fun initialize(activity: ActivityMain) {
        try {
            val future = ProcessCameraProvider.getInstance(activity)
            // The listener runs on the main executor, so setting value directly is allowed; a
            // failed future yields null.
            future.addListener({ cameraProvider.value = runCatching { future.get() }.getOrNull() }, ContextCompat.getMainExecutor(activity))
        } catch (e: IllegalStateException) {
            cameraProvider.value = null
        }
    }

    fun checkProduct(upc: String) = result.launch(viewModelScope) { api.productEligibility(upc) }
}
