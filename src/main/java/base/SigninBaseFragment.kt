/*
 * Runs the sign-in security-question challenge. The challenge is loaded once, the two questions
 * are shown, and the two answers are bound into the activity-shared LoginViewModel. Submit sends
 * the answers. A correct answer leads to goToChangePassword, and cancel leads to goToSignIn.
 */
package base

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.util.baseActivity
import errors.isAccountLockedOut
import helpers.isIdentityError
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import util.bindTwoWay

abstract class SigninBaseFragment : Fragment(R.layout.fragment_signin_challenge) {
    val viewModel: LoginViewModel by sharedViewModel()
    abstract val isBackEnabled: Boolean
    abstract fun goToUnableToProceed()
    abstract fun goBack()
    abstract fun goToChangePassword()
    abstract fun goToSignIn()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads only on first creation; a recreated fragment relies on the state already held by
        // the activity-scoped view model instead of fetching again.
        if (savedInstanceState == null) viewModel.loadChallenge()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val questions = listOf(R.id.first_question, R.id.second_question).map { view.requireViewById<TextView>(it) }
        // Answer i is bound to challengeAnswers[i], so that list needs at least two entries.
        listOf(R.id.first_answer_input, R.id.second_answer_input).forEachIndexed { i, id ->
            bindTwoWay(viewModel.challengeAnswers[i], view.requireViewById(id))
        }
        view.requireViewById<View>(R.id.submit_button).setOnClickListener { viewModel.answerChallenge() }
        view.requireViewById<View>(R.id.cancel_button).setOnClickListener { goToSignIn() }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { if (isBackEnabled) goBack() }
        // Shared by both requests: a locked-out account or an identity error ends in
        // goToUnableToProceed, and any other error is shown by the activity.
        val onError = { e: ApiException ->
            if (e.isAccountLockedOut() || e.isIdentityError()) goToUnableToProceed() else baseActivity.showError(e)
        }
        // getOrNull keeps a short list from failing; with one question, the second view gets null
        // and shows empty.
        viewModel.challengeQuestions.observe(viewLifecycleOwner, { list ->
            questions.forEachIndexed { i, text -> text.text = list.getOrNull(i)?.content }
        }, baseActivity::showSpinner, baseActivity::hideSpinner, onError)
        viewModel.challengeResult.observe(viewLifecycleOwner, { goToChangePassword() }, baseActivity::showSpinner, baseActivity::hideSpinner, onError)
    }
}
