/*
 * Exposes the participant session's current employee, asked for afresh on every read.
 */
package employee

import data.ParticipantSession

class EmployeeDataSource(private val participantSession: ParticipantSession) {
    val employee get() = participantSession.current()
}
