/*
 * Builds the accounts step of the funding-calculator dependent flow. It loads current HSA and FSA
 * accounts into checkboxes that edit the view model's selectedAccountIds, and Save sends the form
 * from the birth-date model together with that selection. When the add succeeds, onDependentAdded
 * gets the new dependent's id; both requests show the activity's spinner and errors.
 */
package dependentbase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.util.baseActivity
import dependentmodel.AccountsViewModel
import dependentmodel.BirthDateViewModel

/** Last step of adding a dependent: the HSA/FSA accounts covering them; Save adds the dependent. */
abstract class BaseAccountsFragment : Fragment() {

    abstract fun getAccountsViewModel(): AccountsViewModel

    /**
     * Returns the form model holding the name, relationship and birth date entered in the earlier
     * steps.
     */
    abstract fun getCalculatorViewModel(): BirthDateViewModel

    abstract fun onDependentAdded(dependentId: String?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_funding_calc_accounts, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = getAccountsViewModel()
        val list = view.findViewById<LinearLayout>(R.id.accounts_list)!!
        model.accounts.observe(viewLifecycleOwner, { accounts ->
            list.removeAllViews()
            accounts.forEach { account ->
                val id = account.flexAccountId.orEmpty()
                list.addView(CheckBox(requireContext()).apply {
                    text = account.displayHeader
                    // The selection lives in the view model, so boxes rebuilt after a reload keep
                    // their checked state.
                    isChecked = id in model.selectedAccountIds
                    setOnCheckedChangeListener { _, checked ->
                        if (checked) model.selectedAccountIds.add(id) else model.selectedAccountIds.remove(id)
                    }
                })
            }
        }, baseActivity::showSpinner, baseActivity::hideSpinner, { baseActivity.showError(it) })
        model.addDependentResult.observe(viewLifecycleOwner, { onDependentAdded(it.dependentId) },
            baseActivity::showSpinner, baseActivity::hideSpinner, { baseActivity.showError(it) })
        // The form is read at click time, not when the view is created.
        view.findViewById<View>(R.id.save_button)!!.setOnClickListener { model.addDependent(getCalculatorViewModel()) }
        // Called after both observers are attached and again on every view creation, so the list
        // reloads each time.
        model.loadAccounts()
    }
}
