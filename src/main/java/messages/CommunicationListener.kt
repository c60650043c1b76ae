package messages

import com.mineRen.fismobile.repository.model.communications.CommunicationItem

/** Told when a communication of a list is tapped. */
interface CommunicationListener {
    fun onCommunicationSelected(item: CommunicationItem)
}
