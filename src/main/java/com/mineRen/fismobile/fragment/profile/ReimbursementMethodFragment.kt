/*
 * Lets the user pick a reimbursement method from a grid and submit it as a profile update, then
 * routes on from the saved result. The method list comes from the activity-scoped account form
 * view model, which is filled by loadUser and rebuilds the grid on each successful load. A tap
 * stores the choice in the onboarding view model's selectedMethodState and enables submit.
 * Submitting calls updateUser with that view model, and its updateUserResult drives navigation: to
 * the withdrawal account editor for direct deposit when both direct deposit features are on,
 * otherwise back.
 */
package com.mineRen.fismobile.fragment.profile

import analytics.AnalyticsEvent
import analytics.AnalyticsParams
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.NavHostFragment
import com.mineRen.fismobile.fragment.BaseFragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.reimbursement.ReimbursementMethod
import com.mineRen.fismobile.view.GridSelectableView
import databinding.FragmentReimbursementMethodSelectorBinding
import feature.Feature
import com.mineRen.fismobile.onboarding.OnboardingStep
import com.mineRen.fismobile.util.Logger
import viewmodel.HsaAccountFormViewModel
import onboarding.OnboardingViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import profile.ProfileViewModel
import reimbursement.resId
import com.mineRen.fismobile.util.baseActivity
import util.navController
import util.navGraphId
import util.setViewVisible
import java.util.Locale

class ReimbursementMethodFragment : BaseFragment()  {

    /**
     * Set in onCreateView and cleared in onDestroyView, so every later access goes through ?. and
     * does nothing once the view is gone.
     */
    private var binding: FragmentReimbursementMethodSelectorBinding? = null

    // The view model owner depends on whether the fragment is shown inside the onboarding graph.
    private val onboardingViewModel: OnboardingViewModel by lazy {
        if (navGraphId() == R.id.onboarding_graph) {
            // The parent NavHostFragment is the owner here, so any fragment that asks that same
            // host gets this instance and its selectedMethodState.
            getViewModel(ownerProducer = { parentFragment as NavHostFragment })
        } else {
            getViewModel()
        }
    }

    private val accountFormViewModel: HsaAccountFormViewModel by lazy {
        // Scoped to the activity, so the loaded user and its available methods outlive this
        // fragment's view.
        getViewModel(ownerProducer = { activity as ViewModelStoreOwner })
    }

    private val profileViewModel: ProfileViewModel by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentReimbursementMethodSelectorBinding.inflate(inflater, container, false)
        // Runs pending binding expressions right away, so the views are bound before the root is
        // returned.
        binding!!.executePendingBindings()
        return binding!!.root
    }

    override fun setupViews() {
        onboardingNavigator().navigateTo(OnboardingStep.SwitchToDirectDeposit, navController())

        binding?.titleLayout?.title = getString(R.string.onboarding_direct_deposit_title)
        binding?.titleLayout?.setSubTitle(R.string.onboarding_reimbursement_selector_subtitle)

        binding?.skipButton?.run {
            visible = true
            // Skipping is left to the onboarding view model; this screen only forwards the tap.
            setOnClickListener { onboardingViewModel.skipCurrentStep() }
        }

        binding?.submitButton?.setText(R.string.submit)
    }

    override fun onDestroyView() {
        // Dropping the reference here keeps the destroyed view tree from being held.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.submitButton?.setOnClickListener {
            // Passes the onboarding view model, whose selectedMethodState holds the method chosen
            // in onMethodSelected; the outcome arrives on updateUserResult.
            accountFormViewModel.updateUser(onboardingViewModel)
        }

        // The observer is registered before loadUser below, so the loading, failure and success
        // states of that call are all handled.
        accountFormViewModel.userResult.observe(viewLifecycleOwner, onLoading = baseActivity()::showSpinner,
            onLoaded = baseActivity()::hideSpinner, onFailure = {
                baseActivity().showError(it, null)
                Logger.error(this, "Error while loading user: $it")
            }) {
            binding?.gridView?.elements = accountFormViewModel.availableMethods().map { method ->
                GridSelectableView.Item(
                    getString(method.resId).uppercase(Locale.US),
                    method,
                    GridSelectableView.ItemType.TEXT_VIEW
                )
            }
            binding?.gridView?.onItemSelectedListener = { onMethodSelected(it) }

            // The card hint is shown only when CARD is offered and the screen is not part of
            // onboarding; in every other case it is hidden.
            if (accountFormViewModel.availableMethods().contains(ReimbursementMethod.CARD)
                && !isOnboarding()
            ) {
                binding?.titleLayout?.setSubTitle(-1)
                binding?.cardHintView?.setViewVisible(true)
            } else {
                binding?.cardHintView?.setViewVisible(false)
            }
        }
        accountFormViewModel.loadUser()

        if (!isOnboarding()) {
            // Outside onboarding, results also track a DONE event and leave with the activity's
            // back press instead of the onboarding navigator.
            onboardingViewModel.updateUserResult.observe(viewLifecycleOwner, onLoading = baseActivity()::showSpinner,
                onLoaded = baseActivity()::hideSpinner, onFailure = {
                    baseActivity().showError(it, null)
                    Logger.error(this, "Error while updating user profile: $it")
                }) {
                baseActivity().analytics().track(AnalyticsEvent.DONE)
                if (it != null) {
                    accountFormViewModel.setUser(it)
                    // For example, a saved DIRECT_DEPOSIT user with UpdateDirectDepositInfo on but
                    // ViewDirectDepositInfo off goes back rather than to the editor.
                    when(it.reimbursementMethod) {
                        ReimbursementMethod.DIRECT_DEPOSIT -> if (profileViewModel.isEnabled(Feature.UpdateDirectDepositInfo)
                            && profileViewModel.isEnabled(Feature.ViewDirectDepositInfo)) {
                            baseActivity().navigate(R.id.edit_withdrawal_account_action)
                        } else {
                            baseActivity().onBackPressed()
                        }

                        else -> baseActivity().onBackPressed()
                    }
                }
            }
        }
    }

    override fun setupObservers() {
        // Registered with no onboarding check, so on success it routes through the onboarding
        // navigator.
        onboardingViewModel
            .updateUserResult
            .observe(
                viewLifecycleOwner,
                onLoading = baseActivity()::showSpinner,
                onLoaded = baseActivity()::hideSpinner,
                onFailure = {
                    baseActivity().showError(it, null)
                    Logger.error(this, "Error while updating user profile: $it")
                }
            ) {
                // A null result updates nothing and leaves the user on this screen.
                if (it != null) {
                    accountFormViewModel.setUser(it)
                    when (it.reimbursementMethod) {
                        ReimbursementMethod.DIRECT_DEPOSIT -> if (profileViewModel.isEnabled(Feature.UpdateDirectDepositInfo)
                            && profileViewModel.isEnabled(Feature.ViewDirectDepositInfo)
                        ) {
                            baseActivity().navigate(R.id.edit_withdrawal_account_action)
                        } else {
                            onboardingNavigator().navigateBack(navController())
                        }

                        else -> onboardingNavigator().navigateBack(navController())
                    }
                }
            }
    }

    companion object {
        const val DEFAULT_CODE = 0

        /**
         * Declared as an extension inside the companion, so it can reach the fragment's private
         * binding and onboardingViewModel.
         */
        fun ReimbursementMethodFragment.onMethodSelected(item: GridSelectableView.Item) {
            // Grid items built in onViewCreated always carry a ReimbursementMethod as their value,
            // so this cast matches them.
            val method = item.value as ReimbursementMethod
            onboardingViewModel.selectedMethodState.method = method
            binding?.gridView?.setSelected(item)
            binding?.submitButton?.isEnabled = true
            // The method's toString value is sent as the SELECT event parameter.
            baseActivity().analytics().logEvent(AnalyticsEvent.SELECT, AnalyticsParams(method.toString()))
        }
    }

}
