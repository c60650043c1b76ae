/*
 * Drives the login screens: the sign-in form calls proceedToPassword, the view model runs the
 * sign-in, and the result reaches onSignInResult through the observer registered in onPostCreate.
 * A success goes through handleSavedUsername. It updates the saved user ids and may show
 * EnableBiometricDialog before launchMain opens ActivityMain and finishes this activity. A locked
 * account or any other failure is routed back into the login navigation graph. The navigation
 * listener resets the toolbar and clears backPressedHandler on top-level destinations, and
 * onBackPressed defers to that handler while it is set.
 */
package com.mineRen.fismobile.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.biometric.BiometricManager
import androidx.core.content.edit
import androidx.core.os.bundleOf
import backhandling.BackHandlingFragment
import base.BaseActivity
import biometric.EnableBiometricDialog
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.user.AnalyzeRequestStatus
import com.mineRen.fismobile.repository.model.user.LoginEvent
import androidx.navigation.NavController
import androidx.navigation.Navigation
import databinding.ActivityLoginBinding
import extensions.toErrorMessage
import login.LoginViewModel
import storage.AppPreferences
import storage.BiometricKeyStore
import org.koin.androidx.viewmodel.ext.android.getViewModel

class ActivityLogin : BaseActivity<ActivityLoginBinding>(R.layout.activity_login) {

    /**
     * Resolved from Koin on first access, so the view model is not looked up until a method or the
     * observer needs it.
     */
    private val viewModel: LoginViewModel by lazy { getViewModel<LoginViewModel>() }

    /**
     * Filled in onCreate with up to three decoded drawables; being lateinit, reading it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var landingImages: List<Drawable>
    /**
     * Set by screens that need their own back handling; the navigation listener resets it to null
     * whenever a top-level destination is shown.
     */
    var backPressedHandler: ((ActivityLogin) -> Unit)? = null

    /**
     * Destinations that get the plain toolbar (no navigation icon, title and menu button visible)
     * and drop any custom back handler.
     */
    private val topLevelFragmentIds = listOf(
        R.id.landing_fragment,
        R.id.sign_in_fragment,
        R.id.unable_to_register_fragment,
        R.id.two_factor_unable_proceed_fragment
    )

    override fun applyTransparentStatusBar() {
        super.applyTransparentStatusBar()
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Updates the saved list for userId, then either shows the biometric dialog, which calls
     * launchMain when it finishes, or calls launchMain straight away.
     */
    fun handleSavedUsername(userId: String, rememberPassword: Boolean) {
        if (rememberPassword) {
            // Move the user id to the end of the saved list
            val savedUsernames = AppPreferences.getSavedUsernames()
            savedUsernames.mIdList.remove(userId)
            savedUsernames.mIdList.add(userId)
            AppPreferences.setSavedUsernames(savedUsernames)
        } else if (AppPreferences.getSavedUserIds().contains(userId)) {
            AppPreferences.removeSavedUserId(userId)
        }
        if (rememberPassword) {
            // True only when BiometricManager reports BIOMETRIC_SUCCESS, the device runs API 23 or
            // later, and BiometricKeyStore.initKey() does not throw; any exception from initKey
            // yields false.
            val biometricsAvailable =
                if (BiometricManager.from(this).canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ) {
                    try {
                        BiometricKeyStore.initKey()
                        true
                    } catch (e: Exception) {
                        false
                    }
                } else {
                    false
                }
            // Offer biometric sign-in when it is available and the user has none stored yet
            if (biometricsAvailable && AppPreferences.getBiometricToken(userId, false) == null) {
                val dialog = EnableBiometricDialog()
                dialog.onFinish = this::launchMain
                showDialog(dialog, true)
                // Returning here leaves launchMain to the dialog's onFinish, so ActivityMain is
                // not started twice.
                return
            }
        }
        launchMain()
    }

    fun launchMain() {
        val prefs = AppPreferences.sharedPref
        // Reset preferences stored by older app versions
        if (prefs.getInt("APP_VERSION", 0) < 22077) {
            prefs.edit {
                clear()
                // commit() writes the cleared state at once; the putInt after it is written by the
                // edit block's own apply at the end.
                commit()
                putInt("APP_VERSION", 22082)
            }
        }

        // Update and save the login count
        val loginCount = prefs.getInt("LOGIN_COUNT", 0)
        prefs.edit {
            // A missing key reads as 0, so the first login stores 1.
            putInt("LOGIN_COUNT", loginCount + 1)
            apply()
        }

        // Save the remember me login option
        val rememberUser = viewModel.rememberUserId.get()
        AppPreferences.userPrefs.edit {
            putBoolean("SAVE_USER", rememberUser)
            apply()
        }
        // Launch the main activity
        val intent = Intent(this, ActivityMain::class.java)
        startActivity(intent)
        overridePendingTransition(R.anim.nav_default_enter_anim, R.anim.nav_default_exit_anim)
        // Finishing removes the login activity from the back stack, so Back in ActivityMain does
        // not return here.
        finish()
    }

    override fun onBackPressed() {
        // invoke returns Unit, which is never null, so super.onBackPressed() runs only when no
        // handler is set.
        backPressedHandler?.invoke(this) ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding?.rootLayout?.setOnClickListener { hideKeyboard() }
        // Clears these three AppPreferences flags every time the login activity is created.
        AppPreferences.isEnrollmentLocked.set(false)
        AppPreferences.isInQualifyingState.set(false)
        AppPreferences.isReadOnlyAuditMode.set(false)
        // Sorts the file names under assets/landing and decodes the first three; names c, a, d, b
        // give a, b, c. A missing folder gives an empty list, and a stream that does not decode is
        // dropped by mapNotNull.
        landingImages = assets?.let { assetManager ->
            (assetManager.list("landing") ?: emptyArray()).asList().sortedBy { it }.take(3).mapNotNull { fn ->
                assetManager.open("landing/$fn").use { Drawable.createFromStream(it, null) }
            }
        } ?: emptyList()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        val anyPermissionDenied = grantResults.any { it == PackageManager.PERMISSION_DENIED }
        if (anyPermissionDenied) {
            // Only the first permission of the request decides whether a rationale is due.
            val perm = permissions.first()
            val shouldExplainPermission =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(perm)
            // Before API 23, or when no rationale is due, the denial goes to onPermissionDenied;
            // when a rationale is due the code falls through, so request 801 still reaches
            // launchMain.
            if (!shouldExplainPermission) {
                onPermissionDenied(requestCode)
                return
            }
        }

        when (requestCode) {
            801 -> launchMain()
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    companion object {
        private const val INITIAL_VALUE = 0
    }

    override fun createNavController(): NavController {
        val navController = Navigation.findNavController(this, R.id.login_content_container)
        // Runs on every destination change; the toolbar menu is cleared in both branches.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            if (destination.id in topLevelFragmentIds) {
                backPressedHandler = null
                binding?.loginToolbar?.navigationIcon = null
                binding?.loginToolbar?.menu?.clear()
                binding?.toolbarTitleTextView?.visibility = View.VISIBLE
                binding?.menuButton?.visibility = View.VISIBLE
            } else {
                binding?.loginToolbar?.menu?.clear()
                binding?.toolbarTitleTextView?.visibility = View.INVISIBLE
                binding?.menuButton?.visibility = View.INVISIBLE
            }
        }
        return navController
    }

    /**
     * Signs [userId] in with the password of the sign-in form (the password step of the login). Every sign-in
     * (this one, the one after a password change, the biometric one) ends in [onSignInResult].
     */
    fun proceedToPassword(userId: String, rememberUserId: Boolean) {
        viewModel.rememberUserId.set(rememberUserId)
        viewModel.signIn(userId)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Registered in onPostCreate, after onCreate; it passes results to onSignInResult, toggles
        // the spinner through showSpinner and hideSpinner and forwards errors to showApiError.
        viewModel.signInResult.observe(this, ::onSignInResult, ::showSpinner, ::hideSpinner) { showApiError(it) }
    }

    private fun onSignInResult(event: LoginEvent) {
        val navController = getNavController()
        // Branches are checked in order, so a successful event is never treated as locked.
        when {
            // A null userId is passed on as an empty string.
            event.isSuccess -> handleSavedUsername(viewModel.userId.get().orEmpty(), viewModel.rememberUserId.get())
            // A locked account goes to the unable-to-proceed screen with the server's error text,
            // or the account-locked string when toErrorMessage returns null, and a back action
            // that forces logout.
            event.content.analyzeRequestStatus == AnalyzeRequestStatus.USER_LOCKED -> navController.navigate(
                R.id.unable_proceed_login_fragment,
                bundleOf(
                    "MESSAGE_KEY" to (toErrorMessage(event.error) ?: getString(R.string.account_locked_message)),
                    "BACK_BUTTON_ACTION" to BackHandlingFragment.BackButtonAction.FORCE_LOGOUT
                )
            )
            else -> {
                viewModel.errorMessage.set(toErrorMessage(event.error) ?: getString(R.string.server_incorrect_response))
                // Pops back to the sign-in fragment while keeping it (inclusive is false), so the
                // error message set above shows on the form.
                navController.popBackStack(R.id.sign_in_fragment, false)
            }
        }
    }
}
