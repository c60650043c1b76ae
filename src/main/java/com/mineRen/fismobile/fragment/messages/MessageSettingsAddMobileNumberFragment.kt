/*
 * Screen for registering a new mobile number. It inflates a data-bound layout wired to
 * AddNumberViewModel and makes two text links open the terms and privacy screens. It then watches
 * the view model's result: on success it tells the activity-scoped shared view model and goes
 * back, while loading it shows the activity spinner, and on failure it logs the error and passes
 * it to the activity. The binding lives only from onCreateView to onDestroyView.
 */
package com.mineRen.fismobile.fragment.messages

import addnumber.AddNumberViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import bindings.FragmentMessageSettingsAddMobileNumberBinding
import com.mineRen.fismobile.R
import com.mineRen.fismobile.util.navigate
import extensions.navigateUp
import extensions.requireBaseActivity
import extensions.setClickableSpan
import com.mineRen.fismobile.util.Logger
import scope.getDefaultScope
import scopedviewmodel.resolveSharedViewModel
import shared.SharedViewModel
import injection.resolveViewModel

class MessageSettingsAddMobileNumberFragment : Fragment() {

    /**
     * Lazy, so it is first resolved in onCreateView when the binding's apply block assigns it.
     */
    private val viewModel by lazy { resolveViewModel(AddNumberViewModel::class, null, null) }

    // Shared with the activity so that other screens learn about the added number
    private val sharedViewModel by lazy {
        resolveSharedViewModel(getDefaultScope(), requireActivity(), SharedViewModel::class, null)
    }

    /**
     * Nullable because the fragment can outlive its view; cleared in onDestroyView so the
     * destroyed view hierarchy is not retained.
     */
    private var binding: FragmentMessageSettingsAddMobileNumberBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate<FragmentMessageSettingsAddMobileNumberBinding>(
            inflater,
            R.layout.fragment_message_settings_add_mobile_number,
            container,
            false
        ).apply {
            // The qualified this is needed because inside apply a bare viewModel means the
            // binding's own property.
            viewModel = this@MessageSettingsAddMobileNumberFragment.viewModel
            // Lets LiveData expressions in the layout update and stop with the view's lifecycle.
            lifecycleOwner = viewLifecycleOwner
        }

        // The assertion cannot fail here, since binding was assigned just above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Safe calls skip span setup if the view was already destroyed.
        binding?.termsAndConditionsLink?.setClickableSpan(getString(R.string.add_number_terms_and_conditions_link), false) {
            navigate(R.id.terms_and_conditions_fragment)
        }

        binding?.privacyPolicyLink?.setClickableSpan(getString(R.string.add_number_privacy_policy_link), false) {
            navigate(R.id.privacy_and_security_fragment)
        }

        // Handlers are passed in order: success, loading start, loading end, error. Tying them to
        // viewLifecycleOwner stops delivery once the view is gone.
        viewModel.result.observe(viewLifecycleOwner,
            {
                // Notifies before leaving, so the screen returned to can learn of the new number.
                sharedViewModel.notifyNumberAdded()
                navigateUp()
            },
            requireBaseActivity()::showSpinner, requireBaseActivity()::hideSpinner,
            { apiException ->
                Logger.e(this, "Error registering new phone: $apiException")
                requireBaseActivity().handleError(apiException, null)
            }
        )
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }
}
