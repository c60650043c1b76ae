/*
 * Shows the user's profile as an editable form and sends edits and direct-deposit navigation on to
 * other screens. The three view models come from the hosting activity's store, so their state
 * outlives this fragment's view. onCreate seeds the form and listens for MFA results. onCreateView
 * inflates the data-bound layout. onViewCreated binds the input fields, registers the result
 * observers and only then calls loadProfile, so every result reaches a registered observer. A
 * loaded profile re-seeds the form. A saved update refreshes the shared profile and navigates up.
 */
package com.mineRen.fismobile.fragment.profile

import adapter.StatesSpinnerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import base.IndexedObserver
import backhandling.BackHandlingFragment as CannotProceedFragment
import listener.FragmentActionListener
import com.mineRen.fismobile.R
import com.mineRen.fismobile.api.exception.ApiException
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.model.reimbursement.ReimbursementMethod
import com.mineRen.fismobile.repository.model.user.TwoFaAction
import databinding.FragmentEditProfileBinding
import extensions.ApiErrors
import dialogs.Dialogs
import listener.DirectDepositClickHandler
import listener.FocusChangeHandler
import listener.HintFocusListener
import logging.Logs
import mfa.MfaResults
import notification.NotificationType
import notification.Notifications
import permissions.Permission
import task.IndexedRunnable
import util.FormField
import util.FormattedPhoneTransformation
import util.FragmentUtils
import util.PhoneTransformation
import billpay.BillPayViewModel
import viewmodel.EditProfileViewModel
import viewmodel.HsaAccountFormViewModel
import java.net.HttpURLConnection

/**
 * Needs a hosting activity that is a ViewModelStoreOwner, because each view model lookup casts the
 * activity to one.
 */
class EditProfileFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through ?. and does
     * nothing while no view exists.
     */
    private var binding: FragmentEditProfileBinding? = null
    /**
     * Resolved on first read from the activity's store, so other fragments of the same activity
     * get this instance too; NONE mode does no locking and relies on reads from one thread.
     */
    private val profileViewModel: Lazy<HsaAccountFormViewModel> = lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<HsaAccountFormViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }
    /**
     * Holds the editable form, its validation errors and the update result, all scoped to the
     * activity like the profile model.
     */
    private val formViewModel: Lazy<EditProfileViewModel> = lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<EditProfileViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }
    /**
     * Only its twoFaActionResult is used here, to pick the next screen after the direct-deposit
     * flow.
     */
    private val twoFaViewModel: Lazy<BillPayViewModel> = lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<BillPayViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }

    companion object {
        /**
         * Passed to each FocusChangeHandler attached to the work and mobile phone fields.
         */
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Seeds the form from whatever user the shared profile model holds now; the same call runs
        // again when a fresh profile loads.
        getFormViewModel().setUp(
            user = getProfileViewModel().user,
            states = resources.getStringArray(R.array.states),
        )
        // The flag defaults to false, so a result without it never restarts the MFA flow.
        MfaResults.setResultListener(this) { _: String, result: Bundle ->
            val restart = result.getBoolean("restartMfaFlow", false)
            // Waits until the fragment is at least STARTED before navigating, since the result can
            // arrive while it is stopped.
            lifecycleScope.launchWhenStarted {
                if (restart) {
                    FragmentUtils.navigate(this@EditProfileFragment, R.id.two_fa_graph_action)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_profile, container, false)
        binding?.setViewModel(getFormViewModel())
        // Runs pending bindings now, so the views hold the form's values before onViewCreated
        // binds listeners to them.
        binding?.executePendingBindings()
        return binding?.root!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each spinner gets its own adapter instance.
        binding?.stateSpinner?.adapter = StatesSpinnerAdapter(FragmentUtils.requireBaseActivity(this))
        binding?.shippingStateSpinner?.adapter = StatesSpinnerAdapter(FragmentUtils.requireBaseActivity(this))

        /**
         * Bind the input fields to the form model.
         */
        getFormViewModel().form.let { model ->
            FormField.bindValidated(model.phone, binding?.phoneEditText, getFormViewModel().form)
            // listOfNotNull skips the setup when the binding or field is missing; the hint is
            // cleared here and left to the focus listener.
            listOfNotNull(binding?.phoneEditText).forEach {
                it.hint = null
                it.transformationMethod = PhoneTransformation
                it.onFocusChangeListener = HintFocusListener(it)
            }
            // The work and mobile fields use the formatted transformation, unlike the main phone
            // field above.
            mutableListOf(binding?.workPhoneEditText, binding?.mobilePhoneEditText).filterNotNull().forEach {
                it.hint = null
                it.transformationMethod = FormattedPhoneTransformation
                it.onFocusChangeListener = FocusChangeHandler(DEFAULT_INDEX, it)
            }
            // Only the three phone fields are bound with validation against the form; the fields
            // below are bound plainly.
            FormField.bindValidated(model.workPhone, binding?.workPhoneEditText, getFormViewModel().form)
            FormField.bindValidated(model.mobilePhone, binding?.mobilePhoneEditText, getFormViewModel().form)
            FormField.bind(model.email, binding?.emailEditText)
            FormField.bind(model.address, binding?.addressEditText)
            FormField.bind(model.city, binding?.cityEditText)
            FormField.bind(model.zip, binding?.zipEditText)
            FormField.bind(model.shippingAddress, binding?.shippingAddressEditText)
            FormField.bind(model.shippingAddress2, binding?.shippingAddress2EditText)
            FormField.bind(model.shippingCity, binding?.shippingCityEditText)
            FormField.bind(model.shippingZip, binding?.shippingZipEditText)
            // Posted to the main handler, so it runs after onViewCreated returns.
            FragmentUtils.mainHandler.post(IndexedRunnable(5, this, model))
        }

        /**
         * Observe the form's validation errors.
         */
        // Tied to the view lifecycle, so errors stop arriving once onDestroyView has nulled the
        // binding.
        getFormViewModel().validationErrors.observe(viewLifecycleOwner, IndexedObserver(7, this))

        binding?.saveButton?.setOnClickListener(FragmentActionListener(this, 24))

        // On success the form is rebuilt from the profile model's user, and then only the
        // reimbursement method is taken from the emitted user, falling back to UNSPECIFIED when it
        // is null.
        getProfileViewModel().profileResult.observeResult(
            viewLifecycleOwner,
            { user: ProfileUser? ->
                getFormViewModel().setUp(
                    user = getProfileViewModel().user,
                    states = resources.getStringArray(R.array.states),
                )
                val model = getFormViewModel().form
                model.reimbursementMethod = user?.reimbursementMethod ?: ReimbursementMethod.UNSPECIFIED
                // Notifies listeners after the direct assignment so views bound to the form
                // refresh.
                model.notifyPropertyChanged(39)
            },
            FragmentUtils.baseActivity(this)::showSpinner,
            FragmentUtils.baseActivity(this)::hideSpinner,
            { e: ApiException? ->
                FragmentUtils.baseActivity(this).showError(e, null)
            }
        )

        // Runs on save. It shows a notification, checks the mobile number, copies the returned
        // user into the profile model and leaves the screen.
        getFormViewModel().updateResult.observeResult(
            viewLifecycleOwner,
            onSuccess = { user: ProfileUser? ->
                Notifications.show(
                    FragmentUtils.baseActivity(this).notificationView(),
                    NotificationType.PROFILE_UPDATED,
                )
                binding?.executePendingBindings()
                val mobileNumber = getProfileViewModel().user?.mobileNumber
                // The form keeps the number formatted, compare digits only
                val newMobileNumber = getFormViewModel().form.mobilePhone.value?.filter { it.isDigit() }
                if (mobileNumber != newMobileNumber) {
                    // Compares the stored number with the digits of the form value, before
                    // updateUser replaces the stored user. For example, stored 5551234567 and form
                    // "(555) 123-4567" both give 5551234567, so no dialog; a null on only one side
                    // counts as a change.
                    Dialogs.showMessage(
                        this,
                        R.string.personal_info_mob_number_update,
                        R.string.personal_info_mob_number_header_update,
                    )
                }
                if (user != null) {
                    // A null user leaves the shared profile as it was, but navigation still
                    // happens.
                    getProfileViewModel().updateUser(user)
                }
                FragmentUtils.navigateUp(this)
            },
            showSpinner = FragmentUtils.baseActivity(this)::showSpinner,
            hideSpinner = FragmentUtils.baseActivity(this)::hideSpinner,
            onError = { e: ApiException? ->
                FragmentUtils.requireBaseActivity(this).showError(e, null)
                Logs.logError(this, "Error while loading user: $e")
            }
        )

        // Maps each action to a destination. Any other value, including null, goes to the two-FA
        // graph.
        twoFaViewModel.value.twoFaActionResult.observeResult(
            viewLifecycleOwner,
            onSuccess = { action: TwoFaAction? ->
                when (action) {
                    // A blocked user sees the locked-out message, and going back forces a logout.
                    TwoFaAction.BLOCK -> FragmentUtils.navigate(
                        this,
                        R.id.cannot_proceed_action,
                        bundleOf(
                            "MESSAGE_KEY" to getString(R.string.user_account_is_locked_out),
                            "BACK_BUTTON_ACTION" to CannotProceedFragment.BackButtonAction.FORCE_LOGOUT,
                        ),
                    )
                    // No extra verification is needed, so the flow goes straight to choosing the
                    // reimbursement method.
                    TwoFaAction.NONE -> FragmentUtils.navigate(this, R.id.select_reimb_method)
                    // A restricted user gets no message key, and going back only closes the
                    // fragment.
                    TwoFaAction.RESTRICT -> FragmentUtils.navigate(
                        this,
                        R.id.cannot_proceed_action,
                        bundleOf("BACK_BUTTON_ACTION" to CannotProceedFragment.BackButtonAction.CLOSE_FRAGMENT),
                    )
                    else -> FragmentUtils.navigate(this, R.id.two_fa_graph_action)
                }
            },
            showSpinner = FragmentUtils.baseActivity(this)::showSpinner,
            hideSpinner = FragmentUtils.baseActivity(this)::hideSpinner,
            onError = { e: ApiException? ->
                Logs.logError(this, "Error while updating user profile: $e")
                if (e?.errorResponse?.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // A 401 forces logout without the locked-out message.
                    FragmentUtils.navigate(
                        this,
                        R.id.cannot_proceed_action,
                        bundleOf("BACK_BUTTON_ACTION" to CannotProceedFragment.BackButtonAction.FORCE_LOGOUT),
                    )
                } else if (e == null || !ApiErrors.isUserLockedOut(e)) {
                    // A null error or one not recognized as a lockout is shown as a plain error.
                    FragmentUtils.baseActivity(this).showError(e, null)
                } else {
                    // A lockout error takes the same route as a BLOCK action.
                    FragmentUtils.navigate(
                        this,
                        R.id.cannot_proceed_action,
                        bundleOf(
                            "MESSAGE_KEY" to getString(R.string.user_account_is_locked_out),
                            "BACK_BUTTON_ACTION" to CannotProceedFragment.BackButtonAction.FORCE_LOGOUT,
                        ),
                    )
                }
            }
        )

        /**
         * Set up the direct deposit section
         */
        with(getProfileViewModel()) {
            // True only when all three contact fields are blank; mobileNumber can be null, so it
            // uses isNullOrBlank.
            val noEmailOrPhoneOrMobile =
                user.phone.isBlank() &&
                        user.email.isBlank() &&
                        user.mobileNumber.isNullOrBlank()
            // The arrow appears only when at least one contact value exists and the update
            // permission is granted.
            val shouldAllowUpdate = !noEmailOrPhoneOrMobile
                    && permissions.isGranted(Permission.UpdateDirectDepositInfo)
            // The click listener is set even when shouldAllowUpdate is false; only the arrow
            // depends on it.
            binding?.directDepositContainer?.setOnClickListener(DirectDepositClickHandler(0, this@EditProfileFragment))
            binding?.directDepositContainer?.setArrowVisible(shouldAllowUpdate)
            // Without the view permission the whole section is hidden, whatever the update
            // permission says.
            binding?.directDepositSection?.visibility =
                if (!permissions.isGranted(Permission.ViewDirectDepositInfo)) View.GONE else View.VISIBLE
        }

        /**
         * Load the user profile
         */
        getProfileViewModel().loadProfile()
    }

    /**
     * The first call resolves the activity-scoped model; later calls return the same instance.
     */
    fun getProfileViewModel() = profileViewModel.value
    override fun onDestroyView() {
        // Cleared before super so that observer callbacks arriving during teardown find no binding
        // and skip their view updates.
        binding = null
        super.onDestroyView()
    }
    fun getFormViewModel() = formViewModel.value
}
