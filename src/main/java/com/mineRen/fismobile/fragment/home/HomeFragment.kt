/*
 * Builds the home screen: a greeting header, a swipeable pager of the user's current accounts with
 * previous and next arrows, a list backed by the opportunity view model, and a balance-due alert
 * banner. onViewCreated wires click listeners, registers observers on several view models, and
 * only then starts the loads (communications fetch, opportunity refresh, balance alert), so every
 * result reaches an observer. Each accounts result flows through updatePager and updatePagerArrows
 * and may trigger a single onboarding-steps load, whose outcome launches onboarding or may offer a
 * rate-us dialog. The binding exists only while the view does, so all view access uses safe calls.
 */
package com.mineRen.fismobile.fragment.home

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.viewpager.widget.ViewPager

import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityOnboarding
import com.mineRen.fismobile.repository.model.account.Account
import com.mineRen.fismobile.repository.model.account.AccountsFilterType
import com.mineRen.fismobile.repository.model.communications.CommunicationItem
import com.mineRen.fismobile.repository.model.repayment.BalanceAlert
import com.mineRen.fismobile.view.WrapContentHeightViewPager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

import accounts.AccountsViewModel

import adapters.HomeAccountsAdapter
import adapters.HomePagerAdapter

import com.mineRen.fismobile.analytics.AnalyticsEvents
import analytics.EventParams

import databinding.FragmentHomeBinding

import employee.EmployeeViewModel

import home.AccountComparator
import home.ActionClickListener
import home.ArrowClickListener
import home.BalanceComparator
import home.HomeClickListener
import home.HomeObserver

import viewmodel.HsaAccountFormViewModel

import logging.log

import messages.CommunicationListener
import messages.MessageArgs

import onboarding.OnboardingViewModel

import opportunities.OpportunityViewModel

import repayment.BalanceAlertViewModel

import ui.ViewClickListener

import util.Preferences
import util.getBaseActivity
import util.getMainActivity
import util.handleNavEvent
import com.mineRen.fismobile.util.navigate
import util.setMessage
import util.setViewEnabled
import extensions.hideView
import extensions.setVisible
import extensions.showView

/**
 * Besides hosting the screen, the fragment is handed to the list adapter and receives selected
 * communication items through onCommunicationSelected.
 */
class HomeFragment: Fragment(), CommunicationListener {

    companion object {
        const val DEFAULT_PAGE_INDEX = 0
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; callbacks that run while it is null leave
     * the views untouched.
     */
    var binding: FragmentHomeBinding? = null

    /**
     * Unlike the shared view models below, this one is scoped to the fragment and built with the
     * CURRENT filter.
     */
    private val accountsViewModel: AccountsViewModel by viewModel {
        parametersOf(AccountsFilterType.CURRENT)
    }

    private val opportunityViewModel: OpportunityViewModel by sharedViewModel()
    private val employeeViewModel: EmployeeViewModel by sharedViewModel()
    private val communicationsViewModel: HsaAccountFormViewModel by sharedViewModel()
    private val onboardingViewModel: OnboardingViewModel by sharedViewModel()
    private val balanceAlertViewModel: BalanceAlertViewModel by sharedViewModel()

    /**
     * Rebuilds the greeting whenever the employee view model reports a property change, so a name
     * that arrives late still appears in the header.
     */
    private val employeeNameCallback = object: androidx.databinding.Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
            binding?.headerBinding?.greetingText?.text = getGreeting()
        }
    }

    /**
     * Holds the latest alert that has a balance due, or null when there is none or loading failed.
     */
    val balanceAlertLiveData by lazy {
        MutableLiveData<BalanceAlert>()
    }


    fun getGreeting(): String {
        // The greeting follows the time of day in the device's original time zone
        val timeZone = Preferences.appPrefs.getString("ORIGINAL_DEVICE_TIMEZONE", null) ?: "America/New_York"
        // Formatting as HHmm and parsing as an integer turns the clock into one number, e.g. 14:05
        // gives 1405 (afternoon) and 02:30 gives 230 (evening).
        val formatter = SimpleDateFormat("HHmm", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone(timeZone)
        val time = formatter.format(Calendar.getInstance().time).toInt()
        // The ranges cover every value from 0 to 2359 that HHmm can produce, so the else branch is
        // only a fallback.
        val greeting = when (time) {
            in 300..1159 -> R.string.greeting_text_morning
            in 1200..1659 -> R.string.greeting_text_afternoon
            in 1700..2359, in 0..259 -> R.string.greeting_text_evening
            else -> R.string.greeting_text_afternoon
        }
        return getString(R.string.greeting_text_fmt, getString(greeting), employeeViewModel.employeeName.value as String)
    }


    /**
     * Marks the item as selected in the opportunity view model, logs its key and subject, then
     * opens the message screen with the item as arguments.
     */
    override fun onCommunicationSelected(item: CommunicationItem) {
        opportunityViewModel.selectCommunication(item, true)
        getBaseActivity().eventTracker.track(AnalyticsEvents.COMMUNICATION_OPENED, EventParams(item.communicationRequestKey, item.subject))
        navigate(R.id.message_fragment, MessageArgs(item).toBundle())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Keeps the inflated binding so later lifecycle calls can reach its sub-bindings.
        return FragmentHomeBinding.inflate(inflater).also { binding = it }.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removed here, not in onDestroyView, so the callback stays registered across view
        // recreation until the fragment itself is destroyed.
        employeeViewModel.propertyChanges.removeOnPropertyChangedCallback(employeeNameCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.headerBinding?.greetingText?.text = getGreeting()
        binding?.headerBinding?.primaryAction?.setOnClickListener(HomeClickListener(this, 0))
        binding?.headerBinding?.secondaryAction?.setOnClickListener(ViewClickListener(8, this))

        binding?.headerBinding?.helpAction?.setOnClickListener(ActionClickListener(this, 0))

        // The adapter must be set before setupWithViewPager so the tabs are built from its pages;
        // passing false means the tabs are not repopulated automatically when the adapter changes.
        getPager()?.adapter = HomePagerAdapter(childFragmentManager)
        binding?.pagerBinding?.tabLayout?.setupWithViewPager(getPager(), false)


        // Every page selection is tracked and re-evaluates which arrows are enabled.
        getPager()?.addOnPageChangeListener(object: ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                getBaseActivity().eventTracker.track(AnalyticsEvents.HOME_ACCOUNT_SWIPED)
                updatePagerArrows()
            }
        })

        binding?.pagerBinding?.previousArrow?.setOnClickListener(ArrowClickListener(this, 0))

        binding?.pagerBinding?.nextArrow?.setOnClickListener(HomeClickListener(this, 1))


        // The count starts at zero until loaded data replaces it.
        binding?.listBinding?.countText?.text = 0.toString()

        binding?.listBinding?.recyclerView?.adapter = HomeAccountsAdapter(requireContext(), opportunityViewModel, this)
        opportunityViewModel.loadingState.observe(viewLifecycleOwner, HomeObserver(this, 0))

        // The custom divider is added only if the drawable resolves.
        ContextCompat.getDrawable(requireContext(), R.drawable.general_dialog_divider)?.let { d ->
            binding?.listBinding?.recyclerView?.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                setDrawable(d)
            })
        }
        binding?.listBinding?.emptyButton?.setOnClickListener(ActionClickListener(this, 1))
        binding?.pagerBinding?.retryButton?.setOnClickListener(ArrowClickListener(this, 1))
        binding?.alertBinding?.alertDismiss?.setOnClickListener(HomeClickListener(this, 2))


        communicationsViewModel.fetch()

        // The observer takes handlers for results, for showing and hiding the activity spinner,
        // and for errors.
        accountsViewModel.accounts.observe(viewLifecycleOwner, { it ->
                val items = it ?: emptyList()
                if (items.isNotEmpty()) {
                    // Keeps every page alive off screen, e.g. 4 accounts give a limit of 3; with 1
                    // account the limit is 0, which ViewPager raises to its minimum of 1.
                    getPager()?.offscreenPageLimit = items.size - 1
                    binding?.pagerBinding?.retryButton?.hideView()
                }
                updatePager(items)
                updatePagerArrows()
                binding?.pagerBinding?.emptyState?.setVisible(items.isEmpty())
                // The stepsLoaded check runs on each accounts emission, so onboarding steps are
                // requested only while they have not been loaded yet.
                if (!onboardingViewModel.stepsLoaded) {
                    onboardingViewModel.steps.load(onboardingViewModel.viewModelScope) {
                        onboardingViewModel.fetchRemainingSteps()
                    }
                }
            },
            getBaseActivity()::showSpinner,
            getBaseActivity()::hideSpinner,
            {
                // The error is handed to the activity together with a RetryAccounts built from
                // this fragment.
                getBaseActivity().handleError(it, RetryAccounts(this))
                log("Error while loading accounts: $it")
            })

        opportunityViewModel.loadingState.observe(viewLifecycleOwner, HomeObserver(this, 1))

        opportunityViewModel.communications.observe(
            viewLifecycleOwner,
            onError = {
                getBaseActivity().handleError(it, null)
                log("Error loading opportunities: $it")
            })

        // Null navigation events are ignored; others are passed to handleNavEvent.
        opportunityViewModel.navigationEvents.observe(viewLifecycleOwner,
            { it ->
                it?.let {
                    handleNavEvent(it)
                }
            },
            getBaseActivity()::showSpinner,
            getBaseActivity()::hideSpinner
        )

        // Remaining onboarding steps open the onboarding activity with them as the "steps" extra;
        // with none, or on error, the rate-us check runs instead.
        onboardingViewModel.steps.observe(viewLifecycleOwner, {
            if (onboardingViewModel.remainingSteps.isNotEmpty()) {
               startActivity(Intent(getBaseActivity(), ActivityOnboarding::class.java).putExtras(bundleOf(
                   "steps" to onboardingViewModel.remainingSteps
               )))
            }
            else {
                showRateUsDialog()
            }

        }, onError = {
            log("Error during loading onboarding remaining steps: $it")
            showRateUsDialog()
        })

        // The banner is shown and filled only for an alert with a balance due; LinkMovementMethod
        // makes links in the message clickable.
        balanceAlertViewModel.alert.observe(viewLifecycleOwner, {
            when {
                it != null && it.hasBalanceDue() -> {
                    binding?.alertBinding?.alertLayout?.showView()
                    binding?.alertBinding?.alertMessage?.setMessage(it.ineligibleChargeBalanceMessage)
                    binding?.alertBinding?.alertMessage?.movementMethod = LinkMovementMethod.getInstance()
                    balanceAlertLiveData.value = it
                }
                else -> {
                    balanceAlertLiveData.value = null
                }
            }
        },
        onError = {
            balanceAlertLiveData.value = null
            log("Error during loading balance alert: $it")
        })

        employeeViewModel.propertyChanges.addOnPropertyChangedCallback(employeeNameCallback)
        // These loads start last, after all observers above are registered.
        opportunityViewModel.refresh()
        balanceAlertViewModel.alert.load(balanceAlertViewModel.viewModelScope) {
            balanceAlertViewModel.fetchAlert()
        }
    }

    /**
     * Example: accounts A and B with balance 50, an HSA account H and an FSA account F give the
     * group {50: [A, B]}, ordered by AccountComparator, then F, then H. The order of balance
     * groups comes from BalanceComparator; nothing changes if the pager has no HomePagerAdapter.
     */
    private fun updatePager(list: List<Account>) {
        (getPager()?.adapter as? HomePagerAdapter)?.let { adapter ->
            val hsaAccounts = list.filter { it.isHSA() }
            val fsaAccounts = list.filter { it.isFSA() }
            // Remaining accounts are grouped by balance, then HSA and FSA accounts go last
            val sortedAccounts = list.minus(hsaAccounts.toSet()).minus(fsaAccounts.toSet())
                .groupBy { it.balance }
                .toMap()
                .toSortedMap(BalanceComparator())
                .flatMap { it.value.sortedWith(AccountComparator()) }
            // Final order is the grouped non-HSA, non-FSA accounts, then the FSA accounts, then
            // the HSA accounts.
            adapter.items = sortedAccounts + (fsaAccounts + hsaAccounts)
            // Notify the pager about the new items
            adapter.notifyDataSetChanged()
        }
    }

    fun getPager(): WrapContentHeightViewPager? {
        return binding?.pagerBinding?.pager
    }

    /**
     * With 3 pages, page 0 disables only previous and page 2 disables only next; with no pages, 0
     * < -1 is false, so both arrows are disabled.
     */
    fun updatePagerArrows() {
        getPager()?.let { pager ->
            val count = pager.adapter?.count ?: 0
            val current = pager.currentItem
            binding?.pagerBinding?.previousArrow?.setViewEnabled(current > 0)
            binding?.pagerBinding?.nextArrow?.setViewEnabled(current < count - 1)
        }
    }

    override fun onDestroyView() {
        // Clearing the binding drops references to views that are being destroyed while the
        // fragment itself lives on.
        binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Recomputed on resume because the current page may differ from the last time the arrows
        // were set.
        updatePagerArrows()
    }

    private fun showRateUsDialog() {
        // Shown only when the user has not completed rating and the login count is a multiple of
        // 10, e.g. 20 shows the dialog and 21 does not; when no count is stored, the default of 1
        // never qualifies.
        if (!Preferences.loginPrefs.getBoolean("RATE_US_COMPLETED", false)
            && Preferences.loginPrefs.getInt("LOGIN_COUNT", 1) % 10 == 0) {
            getMainActivity().showDialog(
                getString(R.string.rate_us_text_home, getString(R.string.app_name)),
                getString(R.string.later), getString(R.string.No), getString(R.string.Yes)
            )
        }
    }
}
