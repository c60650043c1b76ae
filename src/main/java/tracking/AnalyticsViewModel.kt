package tracking

import androidx.lifecycle.ViewModel

class AnalyticsViewModel : ViewModel() {
    var contributionsSubmitted = 0
        private set

    fun onContributionSubmitted() {
        contributionsSubmitted++
    }
}
