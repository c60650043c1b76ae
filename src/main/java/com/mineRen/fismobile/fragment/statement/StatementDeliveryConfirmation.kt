/*
 * Shows the confirmation message after a statement delivery choice has been saved, with wording
 * picked from the delivery type held in a view model scoped to the statement delivery navigation
 * graph, which the selection screen also uses. A back press is intercepted so that it leads to the
 * home screen rather than back into the graph. onDestroyView clears the view binding.
 */
package com.mineRen.fismobile.fragment.statement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.statement.StatementDeliveryType
import databinding.FragmentStatementDeliveryConfirmationBinding
import com.mineRen.fismobile.util.baseActivity
import com.mineRen.fismobile.util.navigate
import org.koin.androidx.viewmodel.ext.android.viewModel
import viewmodel.StatementDeliveryViewModel

class StatementDeliveryConfirmation : Fragment() {
    private var binding:  FragmentStatementDeliveryConfirmationBinding? = null
    /**
     * The view model's owner is the statement_delivery_graph back stack entry, so this screen
     * reads the deliveryType that the selection screen set. That graph must still be on the back
     * stack when the property is first read.
     */
    private val viewModel: StatementDeliveryViewModel by viewModel(
        ownerProducer = { findNavController().getBackStackEntry(R.id.statement_delivery_graph) }
    )
    private var backCallback: OnBackPressedCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                remove()
                navigateToHome()
            }
        }
        return FragmentStatementDeliveryConfirmationBinding.inflate(inflater, container, false).also {
            binding = it
            it.viewModel = viewModel
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only ELECTRONIC gets the electronic wording. Any other value, ELECTRONIC_AND_MAIL
        // included, falls through to the mail wording.
        val messageTypeKey = when (viewModel.deliveryType) {
            StatementDeliveryType.ELECTRONIC ->
                R.string.statement_delivery_confirmation_message_electronic
            else ->
                R.string.statement_delivery_confirmation_message_mail
        }
        // The chosen phrase is passed as the format argument of the outer confirmation string.
        binding?.messageView?.text = getString(
            R.string.statement_delivery_confirmation_message,
            getString(messageTypeKey)
        )

        // The callback is tied to viewLifecycleOwner, so the dispatcher drops it when the view is
        // destroyed.
        baseActivity.onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The callback removes itself first so that it does not catch any later back
                    // press.
                    remove()
                    navigateToHome()
                }
            }
        )
        viewModel.deliveryResult.observe(viewLifecycleOwner, {
        })

    }

    override fun onDestroyView() {
        // The fragment can outlive its view, so the binding is dropped here.
        binding = null
        backCallback?.remove()
        super.onDestroyView()
    }

    /**
     * If baseActivity.hasDestination reports home_fragment, the stack is popped back to that entry
     * and the entry is kept, since inclusive is false. Otherwise home is opened as a new
     * destination.
     */
    private fun navigateToHome() {
        val navController = findNavController()
        if (baseActivity.hasDestination(R.id.home_fragment)) {
            navController.popBackStack(R.id.home_fragment, false)
        } else {
            navigate(R.id.home_fragment)
        }
    }
}
