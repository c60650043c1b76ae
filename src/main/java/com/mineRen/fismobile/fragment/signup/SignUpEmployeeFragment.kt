/*
 * Binds the employer id, employee id, last name and birth date inputs to the SignUpViewModel
 * shared across sign_up_graph. Search starts an employee search and returns to the previous
 * screen.
 */
package com.mineRen.fismobile.fragment.signup

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import org.koin.androidx.viewmodel.ext.android.getViewModel
import util.bind
import viewmodel.SearchMode
import viewmodel.SignUpViewModel

// Destination sign_up_employee_fragment: the search by name; SignUpFragment routes the answer.
class SignUpEmployeeFragment : Fragment(R.layout.fragment_sign_up_employee) {
    /**
     * Lazy because the back stack entry can only be found once the fragment is attached.
     */
    private val viewModel: SignUpViewModel by lazy {
        getViewModel(ownerProducer = { findNavController().getBackStackEntry(R.id.sign_up_graph) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(viewModel.state) {
            employerIdQuery.bind(view.requireViewById(R.id.employer_id_query_input))
            employeeIdQuery.bind(view.requireViewById(R.id.employee_id_query_input))
            lastName.bind(view.requireViewById(R.id.last_name_input))
            birthDate.bind(view.requireViewById(R.id.birth_date_input))
        }
        view.requireViewById<View>(R.id.search_button).setOnClickListener {
            // The mode is set before the search so that searchEmployee sees it. The screen pops at
            // once, without waiting for the result.
            viewModel.searchMode = SearchMode.MODIFIED
            viewModel.searchEmployee()
            findNavController().popBackStack()
        }
    }
}
