/*
 * Lists vendor conditions for the dependent passed in the arguments, with those already assigned
 * to that dependent preselected, and lets the user edit them either in onboarding or from the
 * funding calculator. A conditions view model scoped to the active navigation graph supplies the
 * profile and the conditions. An edit view model is built from the dependent, that profile and
 * whether anything was preselected. When the conditions state succeeds the list adapter is built.
 * Save results either reload the user and return to the calculator, or move on to the next
 * onboarding step.
 */
package com.mineRen.fismobile.fragment.fundingCalculator

import adapter.ConditionsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseOnboardingFragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.profile.Dependent
import conditions.ConditionsViewModel
import conditions.EditConditionsViewModel
import databinding.FragmentFundingCalculatorConditionsBinding
import com.mineRen.fismobile.logging.logError
import com.mineRen.fismobile.onboarding.OnboardingStep
import org.koin.core.parameter.parametersOf
import util.FragmentUtils
import util.observeState

class FundingCalculatorEditConditionFragment : BaseOnboardingFragment() {

    // Scoped to the back stack entry of the navigation graph this fragment is shown in
    private val conditionsViewModel: ConditionsViewModel by lazy {
        // The graph is chosen by isOnboarding(), so every fragment in that graph shares one
        // instance; getBackStackEntry throws if that graph is not on the back stack.
        getViewModel(ownerProducer = {
            if (!isOnboarding()) findNavController().getBackStackEntry(R.id.funding_calculator_graph)
            else findNavController().getBackStackEntry(R.id.onboarding_graph)
        })
    }

    private val sharedViewModel: EditConditionsViewModel by lazy {
        // Being lazy, the parameters are read on first access, which here is onCreateView; if the
        // conditions state has not loaded yet, the profile is null and the flag is false.
        getViewModel {
            parametersOf(
                arguments?.getParcelable<Dependent>("dependent"),
                conditionsViewModel.currentState()?.profile,
                filterConditions(this).isNotEmpty()
            )
        }
    }

    /**
     * Nullable so the view can be released in onDestroyView; every later access goes through safe
     * calls.
     */
    private var binding: FragmentFundingCalculatorConditionsBinding? = null

    // Vendor conditions already assigned to the dependent passed in the arguments
    private fun filterConditions(fragment: FundingCalculatorEditConditionFragment) =
        fragment.conditionsViewModel.currentState()?.vendorConditions?.filter { condition ->
            fragment.conditionsViewModel
                .currentState()
                ?.dependentConditions
                ?.filter { it.dependentId == fragment.arguments?.getParcelable<Dependent>("dependent")?.dependentId }
                ?.any { it.id == condition.uuid } ?: false
            } ?: emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigning viewModel here creates sharedViewModel, and executePendingBindings applies it
        // at once rather than on the next frame.
        binding = FragmentFundingCalculatorConditionsBinding.inflate(inflater, container, false)
            .apply {
                viewModel = sharedViewModel
                executePendingBindings()
            }
        return binding?.root
    }

    override fun setupViews() {
        // The step is reported before the texts are set; the skip button advances to the next step
        // without calling saveConditions.
        navigator.navigate(OnboardingStep.AddCondition, FragmentUtils.navigationHost(fragment = this))
        binding?.conditionsLayout?.setTitle(getString(R.string.onboarding_conditions_title))
        binding?.conditionsLayout?.setSubtitle(getString(R.string.onboarding_conditions_subtitle))
        binding?.skipButton?.apply {
            setVisible(true)
            setOnClickListener {
                navigator.navigateNext(FragmentUtils.navigationHost(fragment = this@FundingCalculatorEditConditionFragment))
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so no reference to the destroyed view outlives it.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(conditionsViewModel) {
            state.observeState(
                owner = viewLifecycleOwner,
                onSuccess = {
                    binding?.conditionsList?.apply {
                        // The layout manager is replaced on every success, but the adapter is
                        // built only once, so later states do not reset the user's selection.
                        layoutManager = LinearLayoutManager(this@FundingCalculatorEditConditionFragment.context)
                        if (adapter == null) {
                            // For example, vendor conditions with uuids A, B and C and dependent
                            // conditions for this dependent with ids B and D give a selection of
                            // [B]. Entries for other dependents are ignored, and a null state
                            // gives an empty list.
                            adapter = ConditionsAdapter(
                                conditions = currentState()?.vendorConditions ?: emptyList(),
                                selectedConditions = filterConditions(this@FundingCalculatorEditConditionFragment),
                                viewModel = sharedViewModel
                            )
                        }
                    }
                },
                showSpinnerOnLoad = FragmentUtils.mainActivity(fragment = this@FundingCalculatorEditConditionFragment)::showSpinner,
                hideSpinnerOnLoad = FragmentUtils.mainActivity(fragment = this@FundingCalculatorEditConditionFragment)::hideSpinner
            )
        }
        if (!isOnboarding())
            // Only outside onboarding. On success the user is reloaded and the back stack is
            // popped to funding_calculator_fragment, keeping that screen. During onboarding, the
            // apiCaller is observed in saveConditions instead.
            sharedViewModel.apiCaller.observeApi(
                owner = viewLifecycleOwner,
                showSpinnerOnLoad = FragmentUtils.mainActivity(fragment = this@FundingCalculatorEditConditionFragment)::showSpinner,
                hideSpinnerOnLoad = FragmentUtils.mainActivity(fragment = this@FundingCalculatorEditConditionFragment)::hideSpinner,
                navigateOnSuccess = {
                    conditionsViewModel.loadUser()
                    this@FundingCalculatorEditConditionFragment.findNavController()
                        .popBackStack(R.id.funding_calculator_fragment, false)
                },
                onError = { e ->
                    FragmentUtils.baseActivity(fragment = this@FundingCalculatorEditConditionFragment).showError(
                        exception = e,
                        primaryButtonOnClick = null
                    )
                    logError(message = "Error while loading user: $e")
                }
            )
        // Each value posted to messages is passed to scrollToPosition.
        sharedViewModel.messages.observe(viewLifecycleOwner) {
            scrollToPosition(it)
        }
    }

    override fun saveConditions() {
        // The apiCaller is observed with the current view lifecycle. A success moves to the next
        // onboarding step instead of popping back, and a failure shows the error without a primary
        // button action.
        sharedViewModel.apiCaller.observeApi(
            owner = viewLifecycleOwner,
            showSpinnerOnLoad = FragmentUtils.mainActivity(fragment = this)::showSpinner,
            hideSpinnerOnLoad = FragmentUtils.mainActivity(fragment = this)::hideSpinner,
            navigateOnSuccess = { navigator.navigateNext(FragmentUtils.navigationHost(fragment = this)) },
            onError = { e ->
                FragmentUtils.baseActivity(fragment = this@FundingCalculatorEditConditionFragment).showError(exception = e, primaryButtonOnClick = null)
                logError(message = "Error while updating conditions: $e")
            }
        )
    }
}
