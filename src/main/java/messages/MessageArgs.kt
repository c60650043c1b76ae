package messages

import android.os.Bundle
import com.mineRen.fismobile.repository.model.communications.CommunicationItem

/** The arguments of message_fragment, read back by `CommunicationDetailsFragmentArgs` under the same key. */
class MessageArgs(val item: CommunicationItem) {
    fun toBundle() = Bundle().apply { putParcelable("message", item) }
}
