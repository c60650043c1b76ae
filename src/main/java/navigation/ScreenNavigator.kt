/*
 * Tracks the last resumed BaseActivity through lifecycle callbacks registered at construction, and
 * sends navigate calls to that activity's NavController. The activity is held weakly, so it is not
 * kept alive. Before any BaseActivity resumes, or once it is collected, navigate does nothing and
 * returns null.
 */
package navigation

import android.app.Activity
import android.app.Application
import android.os.Bundle
import base.BaseActivity
import java.lang.ref.WeakReference

/** Lets view models navigate: follows the resumed activity and uses its NavController. */
class ScreenNavigator(application: Application) : Application.ActivityLifecycleCallbacks {
    private var activity = WeakReference<BaseActivity<*>>(null)

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun navigate(id: Int, args: Bundle? = null) = activity.get()?.getNavController()?.navigate(id, args)

    /**
     * Resumed activities of other types leave the previous reference in place.
     */
    override fun onActivityResumed(resumedActivity: Activity) {
        (resumedActivity as? BaseActivity<*>)?.let { activity = WeakReference(it) }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
