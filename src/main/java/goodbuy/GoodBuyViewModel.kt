/*
 * Loads a participant's prescription card details and turns them, through string resources, into a
 * plan link and a details text.
 */
package goodbuy

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.OnboardingApi
import com.mineRen.fismobile.viewmodel.ResultHolder

data class Participant(val rxCardId: String?, val firstName: String?, val lastName: String?, val bin: String?, val pcn: String?, val group: String?) {

    fun getPlanDetailsLink(context: Context): String = context.getString(R.string.goodbuyrxcard_plan_details_link, rxCardId)

    fun getParticipantDetailsText(context: Context): CharSequence = context.getString(R.string.goodbuyrxcard_details, rxCardId, bin, pcn, group)
}

class GoodBuyViewModel(private val api: OnboardingApi) : ViewModel() {

    val loadParticipant = ResultHolder<Participant?>()

    /**
     * Each call starts a new load in the view model scope; results arrive through loadParticipant.
     */
    fun fetchParticipant() = loadParticipant.launch(viewModelScope) { api.goodBuyParticipant() }
}
