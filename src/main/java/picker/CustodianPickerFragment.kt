/*
 * Single-choice dialog over parallel id and name arrays kept in its arguments. newInstance writes
 * the arrays and shows the dialog, and onCreateDialog reads them back. A tap publishes the id at
 * that position through selectedId and closes the dialog.
 */
package picker

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** Picks one HSA (custodian) from a list of (flex account id, name); [selectedId] gets the id picked. */
class CustodianPickerFragment : DialogFragment() {

    private val selection = MutableLiveData<String?>()

    val selectedId: LiveData<String?> get() = selection

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val ids = args.getStringArray(IDS).orEmpty()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getInt(TITLE))
            .setSingleChoiceItems(args.getStringArray(NAMES), ids.indexOf(args.getString(SELECTED))) { _, which ->
                selection.value = ids[which]
                dismiss()
            }
            .create()
    }

    companion object {
        private const val TITLE = "title"
        private const val IDS = "ids"
        private const val NAMES = "names"
        private const val SELECTED = "selected"

        fun newInstance(
            target: Fragment,
            @StringRes title: Int,
            items: List<Pair<String?, String?>>,
            selected: Pair<String?, String?>?
        ) = CustodianPickerFragment().apply {
            arguments = Bundle().apply {
                putInt(TITLE, title)
                // Null ids and names become empty strings; with items (null, "A") and ("7", "B")
                // and "7" selected, ids is ["", "7"] and row 1 starts checked.
                putStringArray(IDS, items.map { it.first.orEmpty() }.toTypedArray())
                putStringArray(NAMES, items.map { it.second.orEmpty() }.toTypedArray())
                putString(SELECTED, selected?.first)
            }
            // Shown in the target's child fragment manager; the instance is returned so the caller
            // can observe selectedId.
            show(target.childFragmentManager, CustodianPickerFragment::class.java.name)
        }
    }
}
