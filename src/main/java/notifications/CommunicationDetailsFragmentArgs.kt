package notifications

import android.os.Bundle
import androidx.navigation.NavArgs
import com.mineRen.fismobile.repository.model.communications.CommunicationItem

/** The arguments of message_fragment (stands in for the Safe-Args class); `messages.MessageArgs` sends them. */
data class CommunicationDetailsFragmentArgs(val message: CommunicationItem) : NavArgs {

    fun toBundle() = Bundle().apply { putParcelable("message", message) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CommunicationDetailsFragmentArgs {
            bundle.classLoader = CommunicationItem::class.java.classLoader
            return CommunicationDetailsFragmentArgs(
                requireNotNull(bundle.getParcelable("message")) { "Argument \"message\" is missing" }
            )
        }
    }
}
