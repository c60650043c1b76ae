/*
 * Shows the first phone in the view model's state with its status, and goes back when the view
 * model's result succeeds. The view model belongs to the message_settings_graph back-stack entry,
 * so fragments in that graph share one instance for as long as the entry exists. The layout is
 * inflated by the constructor and only bound in onViewCreated. A private extension property maps
 * each phone status to its string resource.
 */
package com.mineRen.fismobile.fragment.messages

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.fragment.app.Fragment
import bindings.FragmentMessageSettingsEditMobileNumberBinding
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.notification.MobilePhoneStatus
import editnumber.EditMobileNumberViewModel
import extensions.navigateUp
import extensions.requireBaseActivity
import listeners.PhoneClickListener
import com.mineRen.fismobile.util.Logger
import androidx.navigation.fragment.findNavController
import phoneformat.formatPhoneNumber

class MessageSettingsEditMobileNumberFragment : Fragment(R.layout.fragment_message_settings_edit_mobile_number) {
    // Scoped to the message settings navigation graph
    private val viewModel by lazy {
        // getBackStackEntry throws if message_settings_graph is not on the back stack.
        getViewModel<EditMobileNumberViewModel>(
            ownerProducer = { findNavController().getBackStackEntry(R.id.message_settings_graph) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the view the constructor already inflated; the result is nullable, hence the safe
        // calls below.
        val binding = DataBindingUtil.bind<FragmentMessageSettingsEditMobileNumberBinding>(view)

        // Only the first phone is shown; a null state or an empty list leaves the views unchanged.
        viewModel.state.observe(viewLifecycleOwner, { state ->
            state?.phones?.firstOrNull()?.let { mobilePhone ->
                binding?.mobileNumberText?.text = formatPhoneNumber(mobilePhone.number)
                binding?.statusText?.setText(mobilePhone.status.displayString)
                // Replaced on each emission, so the click always uses the latest phone.
                binding?.changeButton?.setOnClickListener(PhoneClickListener(6, this, mobilePhone))
            }
        })

        // Success simply navigates back; the spinner follows loading.
        viewModel.result.observe(viewLifecycleOwner, { navigateUp() }, requireBaseActivity()::showSpinner, requireBaseActivity()::hideSpinner,
            { apiException ->
                Logger.e(this, "Error deleting mobile number: $apiException")
                requireBaseActivity().handleError(apiException, null)
            }
        )
    }

    /**
     * The when is exhaustive, so a new MobilePhoneStatus constant needs a string here or the code
     * will not compile.
     */
    private val MobilePhoneStatus.displayString: Int @StringRes get() =
        when (this) {
            MobilePhoneStatus.UNREGISTERED -> R.string.message_settings_mobile_number_unregistered
            MobilePhoneStatus.REGISTERED   -> R.string.message_settings_mobile_number_registered
            MobilePhoneStatus.PENDING      -> R.string.message_settings_mobile_number_pending
        }
}
