/*
 * Holds a LiveData loading flag, false at start, which startLoading and finishLoading switch;
 * setting a LiveData value must happen on the main thread.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LoadingViewModel : ViewModel() {
    val loading = MutableLiveData(false)

    fun startLoading() {
        loading.value = true
    }

    fun finishLoading() {
        loading.value = false
    }
}
