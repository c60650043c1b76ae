package tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The session's analytics state shared by the screens of an activity: the contributions submitted so far. */
class AnalyticsViewModel : ViewModel() {

    private val _contributionsSubmitted = MutableLiveData(0)
    val contributionsSubmitted: LiveData<Int> = _contributionsSubmitted

    fun onContributionSubmitted() {
        _contributionsSubmitted.value = (_contributionsSubmitted.value ?: 0) + 1
    }
}
