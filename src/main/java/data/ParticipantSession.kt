/*
 * Caches the participant in memory. load fetches only when nothing is cached, reload always
 * fetches and caches the result, and refresh drops the cache so the next load fetches again.
 */
package data

import com.mineRen.fismobile.api.CareApi
import com.mineRen.fismobile.repository.model.participant.Participant

class ParticipantSession(private val api: CareApi) {
    private var participant: Participant? = null

    fun isLoaded() = participant != null

    fun current() = participant ?: Participant()

    fun refresh() {
        participant = null
    }

    suspend fun load() = participant ?: reload()

    suspend fun reload() = api.participant().also(::update)

    fun update(changed: Participant) {
        participant = changed
    }
}
