/*
 * Shows the repayment amount for confirmation, submits the repayment, and moves to the success
 * screen once the submission result arrives. The view model is created through Koin on the hosting
 * activity, so the amount held in its payModel is the one set by earlier screens, and the result
 * is read from the same shared instance. The binding exists only between onCreateView and
 * onDestroyView, so every later access to it uses safe calls.
 */
package com.mineRen.fismobile.fragment.onlinerepayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import databinding.FragmentOnlineRepaymentPayPreviewBinding
import formatting.Formatters
import com.mineRen.fismobile.util.Logger
import util.activity
import com.mineRen.fismobile.util.navigate
import viewmodel.OnlineRepaymentViewModel

class OnlineRepaymentPayPreviewFragment : Fragment() {
    companion object {
        const val REQUEST_CODE = 0
    }

    private var binding: FragmentOnlineRepaymentPayPreviewBinding? = null

    // The view model is shared with the hosting activity
    private val viewModel: OnlineRepaymentViewModel by lazy {
        getViewModel(ownerProducer = { activity as ViewModelStoreOwner })
    }

    @Override
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentOnlineRepaymentPayPreviewBinding.inflate(inflater, container, false)
        // The layout reads from the shared view model through data binding, so it must be set
        // before the view is drawn.
        binding!!.vm = viewModel
        return binding!!.root
    }

    @Override
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The balance is loaded each time the view is created, including when returning from the
        // back stack.
        viewModel.loadBalance()
        binding?.payAmount?.text = Formatters.currencyFormat.format(viewModel.payModel.payAmount)
        binding?.totalRepaymentButton?.setOnClickListener { viewModel.submitRepayment() }
        // The observer is tied to the view lifecycle, so it stops after onDestroyView. A value
        // navigates forward, the next two handlers show and hide the activity spinner, and an
        // error opens a dialog and is logged.
        viewModel.searchResult.observe(getViewLifecycleOwner(),
            { value -> navigate(R.id.online_repayment_pay_success_fragment) },
            activity()::showSpinner,
            activity()::hideSpinner,
            { e ->
                activity().showExceptionDialog(e, null)
                Logger.error(this, "Error submit repayment: $e")
            })
    }

    @Override
    override fun onDestroyView() {
        // Clearing the binding lets the view tree be freed while the fragment stays on the back
        // stack.
        binding = null
        super.onDestroyView()
    }
}
