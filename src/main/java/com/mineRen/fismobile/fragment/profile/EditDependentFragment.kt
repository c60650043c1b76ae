/*
 * Shows an editable form for one dependent. It connects an EditViewModel, built from the
 * navigation arguments and the shared profile view model, to the inflated layout. onCreateView
 * inflates the binding, and onViewCreated adds click handlers, binds the form fields through
 * ObservableValue and observes two request results. A result on afterPutSubmittedRequest refreshes
 * the profile, and a result on afterPostSubmittedRequest navigates back. The binding is held only
 * between onCreateView and onDestroyView.
 */
package com.mineRen.fismobile.fragment.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import args.DependentFragmentArgs
import com.mineRen.fismobile.api.exception.ApiException
import databinding.FragmentEditDependentBinding
import com.mineRen.fismobile.util.Logger
import navigation.Destination
import navigation.navigateTo
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import util.ObservableValue
import com.mineRen.fismobile.util.baseActivity
import util.mainHandler
import extensions.navigateBack
import extensions.requireBaseActivity
import viewmodel.EditViewModel
import viewmodel.HsaAccountFormViewModel

class EditDependentFragment: Fragment() {
    private var binding: FragmentEditDependentBinding? = null
    private val dependentArgsLazy: Lazy<DependentFragmentArgs> = navArgs()
    private val profileViewModelLazy: Lazy<HsaAccountFormViewModel> = sharedViewModel()
    /**
     * This lambda runs only when editViewModel is first read, so the navigation arguments and the
     * shared profile model must be available by then.
     */
    private val scopeParametersProvider = { parametersOf(dependentArgsLazy.value.dependentDescription, profileViewModelLazy.value.profileUser) }
    /**
     * Koin passes the parameters in order: dependentDescription first, then profileUser.
     */
    private val editViewModelLazy: Lazy<EditViewModel> = viewModel(parameters = scopeParametersProvider)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root. Setting
        // viewModel here lets the layout's binding expressions read it.
        binding = FragmentEditDependentBinding.inflate(inflater, container, false).apply {
            viewModel = editViewModel
        }
        // The non-null assertion holds because binding was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.chooseDate?.setOnClickListener {
            editViewModel.onChooseDate(this)
        }
        binding?.saveInfo?.setOnClickListener {
            editViewModel.onSaveInfo()
        }
        // This applies the pending binding values now, before the fields are bound to their inputs
        // below.
        binding?.executePendingBindings()
        binding?.buttonCancel?.setOnClickListener {
            editViewModel.onCancelInfo()
        }

        editViewModel.apply {
            // bind the form fields to their inputs
            mode.let { instance ->
                ObservableValue.bind(instance.firstName, binding?.firstName)
                ObservableValue.bind(instance.city, binding?.city)
                ObservableValue.bind(instance.zip, binding?.zip)
                ObservableValue.bind(instance.addressLine1, binding?.addressLine1)
                ObservableValue.bind(instance.addressLine2, binding?.addressLine2)
                ObservableValue.bind(instance.lastName, binding?.lastName)
                ObservableValue.bind(instance.middleName, binding?.middleName)
                ObservableValue.bind(instance.ssn, binding?.ssn)
                ObservableValue.bind(instance.phone, binding?.phone)

                // Posting defers the focus request until after onViewCreated returns. By then the
                // view may be gone, so binding is read with a safe call.
                mainHandler.post {
                    binding?.firstName?.requestFocus()
                }
            }
        }

        editViewModel.getDropDownArray.observe(viewLifecycleOwner) {
            editViewModel.setAdapterData(it, editViewModel.dropdownAdapter)
        }

        // Each observe takes four handlers: a result handler, spinner show and hide, and an
        // ApiException handler that shows a server error and logs it.
        editViewModel.afterPutSubmittedRequest.observe(
            viewLifecycleOwner,
            {
                // reload the profile with its dependents
                profileViewModelLazy.value.refreshProfile(editViewModel.afterPostSubmittedRequest)
            },
            baseActivity::showSpinner,
            baseActivity::hideSpinner,
            { error: ApiException ->
                requireBaseActivity().showServerError(error, null)
                Logger.error(this, "Error while loading user: $error")
            }
        )

        editViewModel.afterPostSubmittedRequest.observe(
            viewLifecycleOwner,
            {
                navigateBack()
            },
            baseActivity::showSpinner,
            baseActivity::hideSpinner,
            { error: ApiException ->
                requireBaseActivity().showServerError(error, null)
                Logger.error(this, "Error while loading user: $error")
            }
        )

        // The view model calls this callback to leave the form and go to the profile screen.
        editViewModel.deleteDependent = {
            navigateTo(baseActivity.navController, Destination.PROFILE)
        }
    }

    override fun onDestroyView() {
        // Clearing binding drops the reference to the destroyed view, and the safe-call handlers
        // above then do nothing.
        binding = null
        super.onDestroyView()
    }

    /**
     * The view model is created on its first read in onCreateView and then reused.
     */
    private val editViewModel: EditViewModel by editViewModelLazy
}
