package signin

import android.os.Bundle
import androidx.navigation.NavDirections
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.user.AnalyzeRequestStatus

data class ResetQuestionsDirections(
    val userName: String?,
    val rsa: String?,
    val analyzeStatus: AnalyzeRequestStatus
) : NavDirections {
    override val actionId: Int get() = R.id.action_sign_in_to_reset_questions
    override val arguments: Bundle
        get() = Bundle().apply {
            putString("userName", userName)
            putString("rsa", rsa)
            putSerializable("analyzeStatus", analyzeStatus)
        }
}
