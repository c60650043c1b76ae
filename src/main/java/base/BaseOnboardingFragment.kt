package base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mineRen.fismobile.activity.ActivityOnboarding
import onboarding.OnboardingNavigator
import org.koin.android.ext.android.inject

/**
 * Base of a feature screen that is also an onboarding step. Shown during onboarding (in
 * ActivityOnboarding), it is set up as a step ([setupViews]) and watches its save ([saveConditions]) to move
 * on through [navigator].
 */
abstract class BaseOnboardingFragment : Fragment() {

    /** The onboarding run's navigator. */
    val navigator: OnboardingNavigator by inject()

    fun isOnboarding(): Boolean = activity is ActivityOnboarding

    /** Sets the screen up as an onboarding step. */
    abstract fun setupViews()

    /** Watches the screen's save, to move to the next step when it succeeds. */
    abstract fun saveConditions()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isOnboarding()) {
            setupViews()
            saveConditions()
        }
    }

    /** Scrolls the screen's list to [position]. */
    fun scrollToPosition(position: Int) {
        (view as? ViewGroup)?.let(::findList)?.scrollToPosition(position)
    }

    private fun findList(group: ViewGroup): RecyclerView? =
        group as? RecyclerView ?: group.children.filterIsInstance<ViewGroup>().firstNotNullOfOrNull(::findList)
}
