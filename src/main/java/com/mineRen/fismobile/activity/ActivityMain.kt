package com.mineRen.fismobile.activity

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.content.edit
import androidx.navigation.NavController
import androidx.navigation.Navigation
import base.BaseActivity
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.session.SessionRepository
import databinding.ActivityMainBinding
import org.koin.android.ext.android.inject
import util.Preferences

/** The signed-in part of the app: hosts the main graph, starting at home. */
class ActivityMain : BaseActivity<ActivityMainBinding>(R.layout.activity_main) {

    private val sessionRepository: SessionRepository by inject()

    /** Set by a screen that asks before the user leaves it with back (e.g. the investment portal). */
    var backConfirmation = false
        private set
    var resetSecurityTimer = true
        private set

    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            AlertDialog.Builder(this@ActivityMain)
                .setMessage(R.string.leave_screen_confirmation)
                .setPositiveButton(R.string.yes) { _, _ ->
                    setNavigationOptions(backConfirmation = false, resetSecurityTimer = true)
                    onBackPressedDispatcher.onBackPressed()
                }
                .setNegativeButton(R.string.no, null)
                .show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun createNavController(): NavController =
        Navigation.findNavController(this, R.id.main_content_container).apply {
            addOnDestinationChangedListener { _, _, _ -> setNavigationOptions(backConfirmation = false, resetSecurityTimer = true) }
        }

    fun setNavigationOptions(backConfirmation: Boolean, resetSecurityTimer: Boolean) {
        this.backConfirmation = backConfirmation
        this.resetSecurityTimer = resetSecurityTimer
        backCallback.isEnabled = backConfirmation
    }

    /** Leaves the signed-in part: the session ends and sign-in starts again. */
    override fun navigateBack() {
        sessionRepository.userSession.clear(false)
        startActivity(Intent(this, ActivityLogin::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
        finish()
    }

    /** The rate-us prompt: "No" and "Yes" end it for good, the neutral button asks again later. */
    fun showDialog(message: String, neutral: String, negative: String, positive: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setNeutralButton(neutral, null)
            .setNegativeButton(negative) { _, _ -> Preferences.loginPrefs.edit { putBoolean("RATE_US_COMPLETED", true) } }
            .setPositiveButton(positive) { _, _ ->
                Preferences.loginPrefs.edit { putBoolean("RATE_US_COMPLETED", true) }
                startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=$packageName")))
            }
            .show()
    }

    /**
     * Location (802) and camera (803) are asked for by the screens through this activity; a screen picks a
     * grant up when it resumes, a denial is reported here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if ((requestCode == 802 || requestCode == 803) && grantResults.any { it == PackageManager.PERMISSION_DENIED }) {
            onPermissionDenied(requestCode)
        }
    }
}
