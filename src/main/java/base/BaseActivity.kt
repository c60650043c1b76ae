/*
 * Subclasses supply the layout id and createNavController. onCreate sets the bound layout as
 * content, and the nav controller is built once on first use and then cached. The spinner overlay
 * is reference counted, so nested loads keep it up until the last one finishes. Every error dialog
 * helper forwards to showError. navigationArgs is a map shared by the screens until someone clears
 * it.
 */
package base

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.NavOptions
import analytics.AnalyticsTracker
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityLogin
import com.mineRen.fismobile.api.exception.ApiException
import navigation.NavigationArgumentKey
import navigation.Navigator
import org.koin.androidx.viewmodel.ext.android.viewModel
import shared.SharedViewModel
import state.NavState
import toolbar.ToolbarAnimator
import web.WebLinkHandler

/**
 * Base of the app's activities: sets the layout's binding as content, owns the navigation controller
 * of the activity's nav host, and gives the screens the spinner, the error and message dialogs, the
 * keyboard, navigation and analytics.
 */
abstract class BaseActivity<B : ViewDataBinding>(@LayoutRes private val layoutId: Int) : FragmentActivity(),
    WebLinkHandler {

    /**
     * The binding is null until onCreate sets it.
     */
    var binding: B? = null

    /**
     * The cache for getNavController; createNavController runs only while this is null.
     */
    private var navControllerRef: NavController? = null
    /**
     * The overlay is created by the first showSpinner and reused after that.
     */
    private var spinner: View? = null
    /**
     * This counts showSpinner calls not yet matched by hideSpinner. Show, show, hide leaves the
     * overlay visible; a second hide removes it.
     */
    private var spinnerCount = 0
    /**
     * Entries stay until clearNavigationArguments; navigationArguments returns this same map, not
     * a copy.
     */
    private val navigationArgs = mutableMapOf<NavigationArgumentKey, Any>()

    /**
     * Koin scopes this to the activity, so every fragment that asks for the shared view model gets
     * this instance.
     */
    val sharedViewModel: SharedViewModel by viewModel()

    /** The analytics SDK stand-in: every form of tracking the screens use. */
    val analytics = AnalyticsTracker()
    /**
     * Each of these aliases returns the same analytics instance.
     */
    val eventTracker get() = analytics
    val analyticsManager get() = analytics
    val analyticsTracker get() = analytics

    /**
     * The JVM name keeps this property's getter from clashing with the getTracker function below.
     */
    @get:JvmName("trackerProperty")
    val tracker get() = analytics

    fun analytics() = analytics

    fun getTracker() = analytics

    /**
     * Built lazily, on first use.
     */
    val toolbarAnimator by lazy { ToolbarAnimator(this) }
    val navigationState = NavState()

    fun navigator() = Navigator(this)

    /**
     * Called only through getNavController, when nothing is cached yet.
     */
    abstract fun createNavController(): NavController

    /**
     * The first call builds and stores the controller; later calls return the stored one.
     */
    fun getNavController(): NavController =
        navControllerRef ?: createNavController().also { navControllerRef = it }

    /**
     * Renamed on the JVM so its getter does not clash with getNavController.
     */
    @get:JvmName("navControllerProperty")
    val navController: NavController get() = getNavController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView inflates layoutId, makes it the content view and returns its binding.
        binding = DataBindingUtil.setContentView(this, layoutId)
        applyTransparentStatusBar()
    }

    override fun onStart() {
        super.onStart()
        // The controller is built once the activity starts, so it is cached before the screens ask
        // for it.
        getNavController()
    }

    open fun applyTransparentStatusBar() {
        // Assigning the flags replaces any other system UI flags with LAYOUT_STABLE alone;
        // subclasses may override this.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    fun hideKeyboard() {
        // With no focused view, the decor view's window token is used to hide the keyboard.
        val view = currentFocus ?: window.decorView
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    open fun onPermissionDenied(requestCode: Int) {
        // The default shows one generic message whatever the request code is.
        showMessage(R.string.permission_denied)
    }

    // Spinner

    fun showSpinner() {
        // The count goes up even when the overlay already exists.
        spinnerCount++
        val content = requireViewById<ViewGroup>(android.R.id.content)
        // The first call builds a full-screen overlay with a centred progress bar and adds it to
        // the content view.
        val view = spinner ?: FrameLayout(this).apply {
            id = R.id.spinner_overlay
            // A clickable overlay takes touches, so the content under it cannot be tapped while it
            // shows.
            isClickable = true
            addView(ProgressBar(context), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            content.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            spinner = this
        }
        view.visibility = View.VISIBLE
        // bringToFront keeps the overlay above views added to the content after it.
        view.bringToFront()
    }

    fun hideSpinner() {
        // maxOf keeps extra hide calls from taking the count below zero; a hide with no show
        // leaves it at 0.
        spinnerCount = maxOf(0, spinnerCount - 1)
        if (spinnerCount == 0) spinner?.visibility = View.GONE
    }

    // Errors and messages

    private fun errorText(e: ApiException?): String =
        e?.errorResponse?.description?.takeIf { it.isNotBlank() } ?: getString(R.string.server_incorrect_response)

    /**
     * Hides the keyboard, then shows the error's description, or server_incorrect_response when
     * the description is blank or missing. With a retry action the buttons are Retry, which runs
     * it, and Cancel; without one there is only OK.
     */
    fun showError(exception: ApiException?, primaryButtonOnClick: (() -> Unit)? = null) {
        hideKeyboard()
        AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(errorText(exception))
            .setPositiveButton(if (primaryButtonOnClick != null) R.string.retry else R.string.ok) { _, _ ->
                primaryButtonOnClick?.invoke()
            }
            .apply { if (primaryButtonOnClick != null) setNegativeButton(R.string.cancel, null) }
            .show()
    }

    /**
     * This and the four helpers below all show the same dialog through showError.
     */
    fun handleError(e: ApiException?, retry: (() -> Unit)? = null) = showError(e, retry)

    fun showApiError(e: ApiException?, retry: (() -> Unit)? = null) = showError(e, retry)

    fun showServerError(e: ApiException?, retry: (() -> Unit)? = null) = showError(e, retry)

    fun handleErrorDefaultErrorDialog(e: ApiException?, retry: (() -> Unit)?) = showError(e, retry)

    fun showExceptionDialog(e: ApiException?, retry: (() -> Unit)?) = showError(e, retry)

    fun showMessage(@StringRes message: Int) {
        AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.ok, null).show()
    }

    /** [onClick] gets the dialog button that was pressed (DialogInterface.BUTTON_*). */
    fun showAlertDialog(title: String, message: String, onClick: (Int) -> Unit) {
        // Both buttons pass their id to onClick; cancelling the dialog with back calls neither.
        AlertDialog.Builder(this).setTitle(title).setMessage(message)
            .setPositiveButton(R.string.ok) { _, which -> onClick(which) }
            .setNegativeButton(R.string.cancel) { _, which -> onClick(which) }
            .show()
    }

    fun showDialog(dialog: DialogFragment, cancelable: Boolean) {
        dialog.isCancelable = cancelable
        // The dialog's class name is used as the fragment tag.
        dialog.show(supportFragmentManager, dialog.javaClass.name)
    }

    // Navigation

    fun navigate(@IdRes destinationId: Int) = getNavController().navigate(destinationId)

    /**
     * A non-null block is applied to a fresh NavOptions.Builder; null navigates with no options.
     */
    fun navigateTo(destinationId: Int, navOptions: (NavOptions.Builder.() -> Unit)? = null) =
        getNavController().navigate(destinationId, null, navOptions?.let { NavOptions.Builder().apply(it).build() })

    open fun navigateBack() {
        // popBackStack returns false when there is nothing to pop, and then the activity finishes.
        if (!getNavController().popBackStack()) finish()
    }

    /**
     * Going through the dispatcher lets registered callbacks, such as BackHandlingFragment's,
     * handle back first.
     */
    fun goBack() = onBackPressedDispatcher.onBackPressed()

    fun hasDestination(@IdRes destinationId: Int): Boolean =
        try {
            // getBackStackEntry throws IllegalArgumentException when the destination is not on the
            // back stack; that becomes false.
            getNavController().getBackStackEntry(destinationId)
            true
        } catch (e: IllegalArgumentException) {
            false
        }

    fun navigationArguments(): MutableMap<NavigationArgumentKey, Any> = navigationArgs

    fun clearNavigationArguments() = navigationArgs.clear()

    /** Puts [fragment] in place of the nav host's current screen. */
    fun replaceFragment(fragment: Fragment, addToBackStack: Boolean) {
        // The primary navigation fragment is used, or else the first NavHostFragment. With
        // neither, nothing happens.
        val host = supportFragmentManager.primaryNavigationFragment ?: supportFragmentManager.fragments.firstOrNull { it is NavHostFragment } ?: return
        // The transaction runs in the host's child manager with the host's view id as container;
        // the NavController is not told of it.
        host.childFragmentManager.beginTransaction().replace(host.id, fragment).apply {
            // The back stack entry is named after the fragment's class.
            if (addToBackStack) addToBackStack(fragment.javaClass.name)
        }.commit()
    }

    /** The account is gone: back to sign-in, with nothing of this session left on the stack. */
    fun onAccountDeleted() {
        // CLEAR_TASK together with NEW_TASK empties the task before sign-in starts.
        startActivity(Intent(this, ActivityLogin::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    /** Where in-app notifications (e.g. "profile updated") are shown. */
    fun notificationView(): View = requireViewById(android.R.id.content)

    override fun handleLink(url: String): Boolean {
        // Any URL is sent to ACTION_VIEW and true is returned. If no app handles the URL,
        // startActivity throws ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)))
        return true
    }
}
