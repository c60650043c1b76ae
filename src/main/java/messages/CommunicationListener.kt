// The communication tap listener.
package messages

import com.mineRen.fismobile.repository.model.communications.CommunicationItem

/**
 * Callback that receives a tapped communication item.
 */
interface CommunicationListener {
    fun onCommunicationSelected(item: CommunicationItem)
}
