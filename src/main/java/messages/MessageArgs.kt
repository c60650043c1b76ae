// The message_fragment arguments (key "message", as CommunicationDetailsFragmentArgs reads it).
package messages

import android.os.Bundle
import com.mineRen.fismobile.repository.model.communications.CommunicationItem

class MessageArgs(val item: CommunicationItem) {
    fun toBundle() = Bundle().apply { putParcelable("message", item) }
}
