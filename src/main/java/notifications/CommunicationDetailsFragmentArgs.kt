/*
 * Rebuilds the message screen's argument from the Bundle that MessageArgs writes, reading the same
 * "message" key.
 */
package notifications

import android.os.Bundle
import androidx.navigation.NavArgs
import com.mineRen.fismobile.repository.model.communications.CommunicationItem

/** Stand-in for the Safe-Args class of message_fragment (sent by messages.MessageArgs). */
data class CommunicationDetailsFragmentArgs(val message: CommunicationItem) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CommunicationDetailsFragmentArgs {
            // Sets the class loader so the Parcelable item can be read; a missing item makes !!
            // throw.
            bundle.classLoader = CommunicationItem::class.java.classLoader
            return CommunicationDetailsFragmentArgs(bundle.getParcelable("message")!!)
        }
    }
}
