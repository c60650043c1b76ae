package navigation

import base.BaseActivity

/** Reports the app's flow events (a destination reached with its request) to the activity's analytics. */
class Navigator(private val activity: BaseActivity<*>) {
    fun navigate(destination: Any, request: Any?) = activity.analytics.track(destination, request)
}
