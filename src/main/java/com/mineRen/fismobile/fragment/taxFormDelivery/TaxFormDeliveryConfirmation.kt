/*
 * Shows the final message of the tax form delivery flow and makes back navigation leave the whole
 * flow. The mail or electronic wording comes from `selectedType` on a view model scoped to the
 * `tax_form_graph` back stack entry, so it sees the choice made on the selection screen. The back
 * callback is built in `onCreateView`, registered in `onViewCreated` against the view lifecycle,
 * and removed in `onDestroyView`.
 */
package com.mineRen.fismobile.fragment.taxFormDelivery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.taxForm.TaxFormType
import databinding.FragmentTaxFormDeliveryConfirmationBinding
import extensions.requireBaseActivity
import observers.FragmentEventObserver
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewmodel.TaxFormViewModel

class TaxFormDeliveryConfirmation : Fragment() {

    /**
     * Scoping to the graph's back stack entry makes this the same instance the selection screen
     * writes to; the lookup fails if `tax_form_graph` is not on the back stack.
     */
    private val viewModel: TaxFormViewModel by viewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.tax_form_graph) })

    private var binding: FragmentTaxFormDeliveryConfirmationBinding? = null

    private var backCallback: OnBackPressedCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Back leaves the whole tax form flow instead of returning to the delivery selection
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Disabling the callback first keeps it from intercepting back presses again while
                // the pop runs.
                remove()
                // `inclusive = true` also pops `fragment_tax_form` itself, not just the screens
                // above it.
                findNavController().popBackStack(R.id.fragment_tax_form, true)
            }
        }
        binding = FragmentTaxFormDeliveryConfirmationBinding.inflate(
            inflater,
            container,
            false
        ).apply {
            model = viewModel
        }
        // Non-null here because it was assigned just above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.messageText?.text = getString(
            R.string.tax_form_delivery_confirmation_message,
            getString(
                when (viewModel.selectedType) {
                    TaxFormType.PAPER -> R.string.tax_form_delivery_confirmation_message_mail
                    TaxFormType.EMAIL -> R.string.tax_form_delivery_confirmation_message_electronic
                    else -> R.string.tax_form_delivery_confirmation_message_electronic
                }
            )
        )
        backCallback?.let {
            // Tying the callback to `viewLifecycleOwner` stops it when the view is destroyed.
            requireBaseActivity().onBackPressedDispatcher.addCallback(
                viewLifecycleOwner,
                it
            )
        }
        viewModel.confirmationEvent.observe(viewLifecycleOwner, FragmentEventObserver(this, 3))
    }

    override fun onDestroyView() {
        // Dropping the binding stops this fragment from holding views after they are destroyed.
        binding = null
        backCallback?.remove()
        super.onDestroyView()
    }
}
