/*
 * Runs the two-question security challenge, while subclasses decide where each outcome leads. The
 * questions, answers and results live in the LoginViewModel shared with the activity. The view
 * binds the answer fields, loads the questions on first creation and sends the answers on submit.
 * Success calls onChallengePassed, a locked account calls onUnableToProceed, and any other error
 * shows its text and loads a fresh challenge.
 */
package base

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.addCallback
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.util.baseActivity
import errors.isAccountLocked
import extensions.setVisible
import login.LoginViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import util.bindTwoWay

/** The security-question challenge base of the signed-in flow. */
abstract class BaseChallengeFragment : Fragment(R.layout.fragment_settings_challenge) {

    /**
     * When this is false, the view model's userId is cleared before the challenge loads.
     */
    abstract fun isLoginFlow(): Boolean

    /**
     * Called when answering fails because the account is locked.
     */
    abstract fun onUnableToProceed()

    /**
     * Called on back press while this view exists.
     */
    abstract fun closeFlow()

    abstract fun onChallengePassed()

    /**
     * Called by the cancel button.
     */
    abstract fun navigateToSettings()

    private val viewModel by sharedViewModel<LoginViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout must have exactly these two question and answer views; a missing id fails at
        // the !!.
        val questions = listOf<TextView>(view.findViewById(R.id.first_question_text)!!, view.findViewById(R.id.second_question_text)!!)
        val answers = listOf<EditText>(view.findViewById(R.id.first_answer_input)!!, view.findViewById(R.id.second_answer_input)!!)
        val errorText = view.findViewById<TextView>(R.id.error_text)!!
        // Each input is bound two-way to the view model answer at the same index.
        answers.forEachIndexed { i, input -> bindTwoWay(viewModel.challengeAnswers[i], input) }

        viewModel.challengeQuestions.observe(
            viewLifecycleOwner,
            onSuccess = { list ->
                questions.forEachIndexed { i, text ->
                    text.text = list.getOrNull(i)?.content
                    // For example, one question hides the second question and its answer.
                    // Questions beyond the second are not shown.
                    text.setVisible(i < list.size)
                    answers[i].setVisible(i < list.size)
                }
            },
            onLoading = baseActivity::showSpinner,
            onFinish = baseActivity::hideSpinner,
            onError = { baseActivity.handleError(it) { viewModel.loadChallenge() } }
        )
        viewModel.challengeResult.observe(
            viewLifecycleOwner,
            onSuccess = { onChallengePassed() },
            onLoading = baseActivity::showSpinner,
            onFinish = baseActivity::hideSpinner,
            onError = { e ->
                if (isAccountLocked(e)) {
                    // A locked account ends the challenge, and no error text is shown.
                    onUnableToProceed()
                } else {
                    errorText.text = e.errorResponse?.description
                    errorText.setVisible(true)
                    // After a wrong answer the error stays visible and new questions load, while
                    // the answer fields keep their text.
                    viewModel.loadChallenge()
                }
            }
        )

        view.findViewById<View>(R.id.submit_button)!!.setOnClickListener {
            // The last error is hidden before the new attempt.
            errorText.setVisible(false)
            viewModel.answerChallenge()
        }
        view.findViewById<View>(R.id.cancel_button)!!.setOnClickListener { navigateToSettings() }
        // The callback is tied to the view's lifecycle, so it is removed when the view is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) { closeFlow() }

        if (!isLoginFlow()) viewModel.userId.set(null)
        // Questions load only on first creation; after recreation the view model's current results
        // are observed instead.
        if (savedInstanceState == null) viewModel.loadChallenge()
    }
}
