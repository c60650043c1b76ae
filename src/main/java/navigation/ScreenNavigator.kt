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

    override fun onActivityResumed(a: Activity) {
        (a as? BaseActivity<*>)?.let { activity = WeakReference(it) }
    }

    override fun onActivityCreated(a: Activity, b: Bundle?) {}
    override fun onActivityStarted(a: Activity) {}
    override fun onActivityPaused(a: Activity) {}
    override fun onActivityStopped(a: Activity) {}
    override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
    override fun onActivityDestroyed(a: Activity) {}
}
