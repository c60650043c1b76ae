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

/** Base of a feature screen that is also an onboarding step: in ActivityOnboarding it is set up as a step and its save moves on. */
abstract class BaseOnboardingFragment : Fragment() {

    val navigator: OnboardingNavigator by inject()

    fun isOnboarding() = activity is ActivityOnboarding

    abstract fun setupViews()

    abstract fun saveConditions()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isOnboarding()) {
            setupViews()
            saveConditions()
        }
    }

    fun scrollToPosition(position: Int) {
        (view as? ViewGroup)?.let(::findList)?.scrollToPosition(position)
    }

    private fun findList(group: ViewGroup): RecyclerView? =
        group as? RecyclerView ?: group.children.filterIsInstance<ViewGroup>().firstNotNullOfOrNull(::findList)
}
