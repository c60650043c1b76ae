/*
 * Hands screens the cached participant, or a default Participant, without a request.
 */
package com.mineRen.fismobile.viewmodel.participant

import androidx.lifecycle.ViewModel
import data.ParticipantSession

class ParticipantViewModel(private val participantSession: ParticipantSession) : ViewModel() {
    fun currentParticipant() = participantSession.current()
}
