package prescription

import androidx.lifecycle.ViewModel
import data.ParticipantSession

class PrescriptionSharedViewModel(private val participantSession: ParticipantSession) : ViewModel() {
    fun refresh() = participantSession.refresh()
}
