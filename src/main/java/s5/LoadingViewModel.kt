package s5

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Whether any load of the activity's screens is running (a count, as loads may overlap). */
class LoadingViewModel : ViewModel() {

    private var running = 0
    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    fun startLoading() {
        running++
        _loading.value = true
    }

    fun finishLoading() {
        running = maxOf(0, running - 1)
        _loading.value = running > 0
    }
}
