/*
 * Holds the find-care screen's picked category, page size and insurance name, and loads the
 * participant through the session into participantResult.
 */
package viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.fragment.care.FindCareFragment
import com.mineRen.fismobile.repository.model.participant.Participant
import com.mineRen.fismobile.viewmodel.ResultHolder
import data.ParticipantSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class CareViewModel(private val participantSession: ParticipantSession, val actions: CareSearchActions) : ViewModel() {
    data class State(val locationTrackingEnabled: Boolean = true)

    val selectedCategory = ObservableField<FindCareFragment.CareCategory>()
    val pageSize = ObservableField<String>()
    val participantResult = ResultHolder<Participant?>()
    val participantInsuranceName = ObservableField<String>()
    /**
     * Nothing in this class updates it, so it keeps the default State with location tracking on.
     */
    val state: StateFlow<State> = MutableStateFlow(State())

    fun loadParticipant() = participantResult.launch(viewModelScope) { participantSession.load() }
}
