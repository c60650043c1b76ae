/*
 * Confirms a completed repayment, shows the paid amount, and loads a confirmation text from the
 * view model shared with the hosting activity. Back is overridden so the user returns to the home
 * screen rather than to the preview screen. A back-press callback is built in onCreateView, added
 * to the activity's dispatcher in onViewCreated, and removed either when it fires or in
 * onDestroyView. The confirmation text is observed first, and only then is its load started in a
 * scope derived from the view model.
 */
package com.mineRen.fismobile.fragment.onlinerepayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import coroutines.scopeOf
import databinding.FragmentOnlineRepaymentPaySuccessBinding
import formatting.Formatters
import com.mineRen.fismobile.util.Logger
import util.activity
import extensions.bindText
import com.mineRen.fismobile.util.navigate
import viewmodel.OnlineRepaymentViewModel

class OnlineRepaymentPaySuccessFragment : Fragment() {
    companion object {
        const val REQUEST_CODE = 0
    }

    private var binding: FragmentOnlineRepaymentPaySuccessBinding? = null

    // The view model is shared with the hosting activity
    private val viewModel: OnlineRepaymentViewModel by lazy {
        getViewModel(ownerProducer = { activity as ViewModelStoreOwner })
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Back goes to the home screen and pops everything above it
        backPressedCallback = object: OnBackPressedCallback(true) {
            @Override
            override fun handleOnBackPressed() {
                // The callback removes itself first, so it does not catch later back presses while
                // the navigation runs.
                remove()
                // Pop-up-to home with inclusive set to true also removes the existing home entry,
                // so home is rebuilt fresh at the top of the back stack.
                navigate(R.id.home_fragment, null) { builder -> builder.setPopUpTo(R.id.home_fragment, true, false) }
            }
        }
        binding = FragmentOnlineRepaymentPaySuccessBinding.inflate(inflater, container, false)
        // This layout binds to the payModel alone, unlike the preview screen, which binds the
        // whole view model.
        binding!!.vm = viewModel.payModel
        return binding!!.root
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adding the callback with viewLifecycleOwner ties it to the view, so it stops taking back
        // presses once the view is destroyed.
        backPressedCallback?.let {
            activity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, it)
        }
        binding?.bonusAmount?.text = Formatters.currencyFormat.format(viewModel.payModel.payAmount)
        binding?.todoButton?.setOnClickListener { v -> navigate(R.id.home_fragment) }
        // The observer is attached before the load is started below, so the fragment is already
        // listening when the result comes back.
        viewModel.confirmationText.observe(
            getViewLifecycleOwner(),
            { confirmationText -> binding?.confirmationText?.let { bindText(it, confirmationText) } },
            { activity().showSpinner() },
            activity()::hideSpinner,
            { e ->
                activity().showExceptionDialog(e, null)
                Logger.error(this, "Error loading confirmation text: $e")
            })
        val model = viewModel
        // The load runs in a scope made from the view model rather than from the fragment.
        model.confirmationText.execute(scopeOf(model)) { model.loadConfirmationText() }
    }

    @Override
    override fun onDestroyView() {
        // The callback is removed here as well, in case it never fired.
        backPressedCallback?.remove()
        binding = null
        super.onDestroyView()
    }

    /**
     * This stays null until onCreateView builds the callback, which is why each use of it is
     * null-safe.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
}
