/*
 * Lets the user choose whether an account opts into high-yield interest and then confirm that
 * choice. The Account comes from the arguments in onAttach. onViewCreated seeds the view model
 * from HIGH_YIELD_STATUS, then calls enableHighYield or disableHighYield depending on
 * account.highYieldOptIn. Each of these restyles the two toggle buttons, swaps the backgrounds of
 * the two rate layouts and pushes the choice to the view model. Confirm calls updateHighYield, and
 * once highYieldUpdate emits, the fragment navigates to the accounts graph. The view model is
 * scoped to the host activity, so other fragments there share its state.
 */
package com.mineRen.fismobile.fragment.highyield

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.activity.ActivityWebView
import com.mineRen.fismobile.repository.model.account.Account
import databinding.FragmentHighYieldBinding
import com.mineRen.fismobile.util.baseActivity
import extensions.getColorCompat
import extensions.getDrawableCompat
import com.mineRen.fismobile.util.navigateTo
import extensions.setSpanText
import highyield.HighYieldViewModel
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class HighYieldFragment : Fragment() {

    /**
     * Lazy, so the activity-scoped lookup waits until onCreateView first reads viewModel, when the
     * activity exists.
     */
    private val viewModelLazy = lazy(HighYieldViewModelProvider(this, ActivityStoreOwnerProvider(this)))
    private var binding: FragmentHighYieldBinding? = null
    /**
     * Assigned in onAttach, which runs before onCreateView and onViewCreated, so every read here
     * comes after it.
     */
    private lateinit var account: Account
    /**
     * This drives the confirm rule. When it is true, confirm also needs the checkbox ticked. When
     * it is false, confirm is enabled whatever the checkbox says.
     */
    private var highYieldEnabled: Boolean? = false
    private val viewModel: HighYieldViewModel
        get() = viewModelLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout gets the view model and viewLifecycleOwner, so its LiveData bindings update
        // only while the view is alive.
        binding = FragmentHighYieldBinding.inflate(inflater, container, false).apply {
            viewModel = this@HighYieldFragment.viewModel
            lifecycleOwner = viewLifecycleOwner
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument or key gives false. The toggle chosen just below calls
        // setHighYieldEnabled again, so account.highYieldOptIn overrides this value.
        viewModel.setHighYieldEnabled(arguments?.getBoolean("HIGH_YIELD_STATUS") ?: false)

        // Example: with high yield selected, unticking the box disables confirm. With it
        // deselected, confirm stays enabled.
        binding?.hycConfirm?.setOnCheckedChangeListener { _, isChecked ->
            binding?.btnConfirm?.setEnabled(isChecked || highYieldEnabled == false)
        }

        if (account.highYieldOptIn) {
            enableHighYield()
        } else {
            disableHighYield()
        }

        // Any emission navigates away whatever its value. The spinner is shown while the update
        // runs, and errors go to handleError.
        viewModel.highYieldUpdate.observe(viewLifecycleOwner,
            {
                navigateTo(R.id.accounts_graph)
            }, baseActivity()::showSpinner, baseActivity()::hideSpinner, { e ->
                baseActivity().handleError(e, null)
            })

        binding?.btnConfirm?.setOnClickListener {
            viewModel.updateHighYield(account)
        }
        binding?.btnEnableHighYield?.setOnClickListener {
            enableHighYield()
        }
        binding?.btnDisableHighYield?.setOnClickListener {
            disableHighYield()
        }

        // Characters 78 to 105 of the current text become the tappable span. The text must have at
        // least 106 characters, or subSequence throws; the !! throws if the view is absent.
        binding?.tvDisclosureInterest?.setSpanText(
            binding?.tvDisclosureInterest?.text!!.subSequence(78, 106).toString(),
            underline = false
        ) {
            openWebPage("staticWebPages/hsa_interest_rate_disclosure.html")
        }
        // Characters 13 to 36 become the span, so this text needs at least 37 characters.
        binding?.tvInterestDisclosure?.setSpanText(
            binding?.tvInterestDisclosure?.text!!.subSequence(13, 37).toString(),
            underline = false
        ) {
            openWebPage("staticWebPages/hsa_interest_rate_disclosure.html")
        }

        binding?.tvLearnMoreTitle?.setOnClickListener {
            findNavController().navigate(R.id.action_highYieldFragment_to_highYieldAccountFragment)
        }

        binding?.termsAndConditionsBtn?.setOnClickListener {
            openWebPage("staticWebPages/hsa_interest_rate_disclosure.html")
        }

        binding?.disclaimerBtn?.setOnClickListener {
            openWebPage("staticWebPages/hsa_interest_rate_disclosure.html")
        }
    }

    /**
     * The relative page path travels as the HTML_PAGE extra to ActivityWebView.
     */
    private fun openWebPage(url: String) {
        val intent = Intent(context, ActivityWebView::class.java)
        intent.putExtra("HTML_PAGE", url)
        startActivity(intent)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws NullPointerException if arguments are missing or hold no ACCOUNT_KEY parcelable,
        // so callers must supply the account.
        account = arguments?.getParcelable<Account>("ACCOUNT_KEY")!!
    }

    /**
     * Confirm now depends on the checkbox. The enable button becomes the selected one, and the
     * default-rate layout is highlighted light blue while the selected-rate layout turns gray.
     */
    private fun enableHighYield() {
        highYieldEnabled = true
        binding?.btnConfirm?.setEnabled(binding?.hycConfirm?.isChecked ?: false)
        styleSelectedButton(binding?.btnEnableHighYield)
        styleUnselectedButton(binding?.btnDisableHighYield)
        binding?.tvInterestRateDefaultLayout?.setBackground(
            getDrawableCompat(
                R.drawable.layout_rounded_light_blue_bg
            )
        )
        binding?.tvInterestRateSelectedLayout?.setBackground(
            getDrawableCompat(
                R.drawable.layout_rounded_light_gray_bg
            )
        )
        viewModel.setHighYieldEnabled(true)
    }

    /**
     * Confirm is enabled unconditionally here, and the two layout highlights are the reverse of
     * enableHighYield.
     */
    private fun disableHighYield() {
        highYieldEnabled = false
        binding?.btnConfirm?.setEnabled(true)
        styleSelectedButton(binding?.btnDisableHighYield)
        styleUnselectedButton(binding?.btnEnableHighYield)
        binding?.tvInterestRateSelectedLayout
            ?.setBackground(getDrawableCompat(R.drawable.layout_rounded_light_blue_bg))
        binding?.tvInterestRateDefaultLayout
            ?.setBackground(getDrawableCompat(R.drawable.layout_rounded_light_gray_bg))
        viewModel.setHighYieldEnabled(false)
    }

    private fun styleSelectedButton(btn: Button?) {
        btn?.setBackground(getDrawableCompat(R.drawable.rounded_button))
        btn?.setTextColor(getColorCompat(R.color.action_button_text))
        // Disabling the selected button means tapping it again cannot re-run the same toggle.
        btn?.setEnabled(false)
    }

    private fun styleUnselectedButton(btn: Button?) {
        btn?.setBackground(getDrawableCompat(R.drawable.rounded_button_unselect))
        btn?.setTextColor(getColorCompat(R.color.action_button_transparent_text))
        btn?.setEnabled(true)
    }

    override fun onDestroyView() {
        // Drops view references so callbacks arriving after destruction do nothing.
        binding = null
        super.onDestroyView()
    }

    private class HighYieldViewModelProvider(
        private val fragment: Fragment,
        private val storeOwner: ActivityStoreOwnerProvider,
    ) : () -> HighYieldViewModel {
        override fun invoke(): HighYieldViewModel {
            // Resolves the view model in the store of the activity that storeOwner returns, not
            // the fragment's own store.
            return fragment.getSharedViewModel(owner = storeOwner)
        }
    }

    private class ActivityStoreOwnerProvider(private val fragment: Fragment) :
        () -> ViewModelStoreOwner {
        override fun invoke(): ViewModelStoreOwner {
            // The cast fails if the fragment is detached and activity is null.
            return fragment.activity as ViewModelStoreOwner
        }
    }

    companion object {
        const val UNSET = 0
    }
}
