/*
 * Builds the account-selection step of adding a dependent: one checkbox per HSA custodian, whose
 * toggles edit the accounts model's selected set in place. Save hands a copy of that set to the
 * profile model, and a successful saveRequest calls onDependentSaved with the saved-message
 * string. Both the account load and the save drive the activity's spinner and error dialog.
 */
package dependent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.view.ViewCompat.requireViewById
import androidx.fragment.app.Fragment
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.account.HsaCustodian
import com.mineRen.fismobile.util.baseActivity
import viewmodel.AddDependentAccountViewModel
import viewmodel.ProfileBaseViewModel

/** Last step of adding a dependent: the accounts to link, then the save; then [onDependentSaved]. */
abstract class DependentAccountsBaseFragment : Fragment() {
    /**
     * Supplies the account list and the mutable selected set that the checkboxes write to.
     */
    abstract fun accountsViewModel(): AddDependentAccountViewModel

    abstract fun profileViewModel(): ProfileBaseViewModel

    /**
     * Runs after saveRequest succeeds; the argument is the add_dependent_dependent_saved_message
     * string.
     */
    abstract fun onDependentSaved(alertDialogMessage: String)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_dependent_accounts, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = requireViewById<LinearLayout>(view, R.id.accounts_list)
        val accounts = accountsViewModel()
        // Rebuilds the list from scratch each time: old boxes are removed, and each new box starts
        // checked only if its flexAccountId is already in accounts.selected, so selections survive
        // a refresh.
        val show = { items: List<HsaCustodian> ->
            list.removeAllViews()
            items.forEach { account ->
                list.addView(CheckBox(requireContext()).apply {
                    text = account.displayHeader
                    isChecked = account.flexAccountId in accounts.selected
                    // Accounts with a null flexAccountId can be toggled on screen but never enter
                    // the selection.
                    setOnCheckedChangeListener { _, checked ->
                        account.flexAccountId?.let { if (checked) accounts.selected.add(it) else accounts.selected.remove(it) }
                    }
                })
            }
        }
        // Draws whatever is already loaded at once; the observer below redraws on later results.
        accounts.accounts.value?.let(show)
        accounts.accounts.observe(viewLifecycleOwner, show, baseActivity::showSpinner, baseActivity::hideSpinner) { baseActivity.showError(it, null) }
        profileViewModel().saveRequest.observe(viewLifecycleOwner, { onDependentSaved(getString(R.string.add_dependent_dependent_saved_message)) },
            baseActivity::showSpinner, baseActivity::hideSpinner) { baseActivity.showError(it, null) }
        // toList snapshots the selection, so toggles after the click do not change the request.
        requireViewById<View>(view, R.id.save_button).setOnClickListener { profileViewModel().save(accounts.selected.toList()) }
    }
}
