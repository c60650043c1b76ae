/*
 * Shows the final onboarding step as a dialog and marks the AlmostDone step as started once its
 * view exists. It uses the OnboardingViewModel scoped to the host activity and passes it to the
 * layout. The skip and continue buttons both finish the host activity. The view model's result
 * also finishes the activity on success, shows the spinner while loading and logs errors.
 */
package com.mineRen.fismobile.fragment.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import org.koin.androidx.viewmodel.ext.android.getViewModel
import androidx.lifecycle.ViewModelStoreOwner
import com.mineRen.fismobile.R
import base.BaseDialogFragment
import com.mineRen.fismobile.onboarding.OnboardingStep
import onboarding.OnboardingViewModel
import databinding.FragmentAlmostDoneBinding
import extensions.ResultObserver.Companion.observe
import com.mineRen.fismobile.util.baseActivity
import extensions.hostActivity
import com.mineRen.fismobile.util.Logger

class AlmostDoneDialogFragment : BaseDialogFragment() {
    private var binding: FragmentAlmostDoneBinding? = null

    /**
     * The activity is the owner, so every onboarding fragment in the same activity reads and
     * writes one shared instance.
     */
    private val viewModel: OnboardingViewModel by lazy {
        getViewModel<OnboardingViewModel>(ownerProducer = { activity as ViewModelStoreOwner })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate<FragmentAlmostDoneBinding>(
            inflater,
            R.layout.fragment_onboarding_almost_done,
            container,
            false,
        ).apply {
            // Giving the view model to the binding before returning the root lets layout
            // expressions read it from the first frame.
            viewModel = this@AlmostDoneDialogFragment.viewModel
        }

        return requireNotNull(binding).root
    }

    override fun onDestroyView() {
        // Releasing the binding here keeps the fragment from holding views after they are
        // destroyed, which is why later reads use safe calls.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on each view creation, so a recreated view starts the step again with the
        // current host activity.
        viewModel.start(OnboardingStep.AlmostDone, hostActivity)

        binding?.skipButton?.let { button ->
            button.setVisible(true)

            button.setOnClickListener {
                hostActivity.finish()
            }
        }

        binding?.continueButton?.setOnClickListener {
            hostActivity.finish()
        }


        // The observer is tied to viewLifecycleOwner and stops with the view. An error is only
        // logged and leaves the activity open.
        viewModel.result.observe(
            viewLifecycleOwner,
            success = {
                baseActivity
                hostActivity.finish()
            },
            loading = baseActivity::showSpinner,
            error = { e ->
                Logger.error(this, "Error during completing onboarding: $e")
            },
        )
    }
}
