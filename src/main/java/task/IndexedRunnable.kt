package task

import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import com.mineRen.fismobile.R
import com.mineRen.fismobile.fragment.profile.EditProfileFragment
import viewmodel.EditProfileViewModel

/** Runs once the edit-profile fields are bound ([index] 5). */
class IndexedRunnable(
    index: Int,
    private val fragment: EditProfileFragment,
    private val model: EditProfileViewModel.ProfileForm
) : Runnable {
    override fun run() {
        val view = fragment.view ?: return
        bind(view.findViewById(R.id.state_spinner), model.state)
        bind(view.findViewById(R.id.shipping_state_spinner), model.shippingState)
    }

    private fun bind(spinner: Spinner?, state: ObservableField<String>) {
        spinner ?: return
        val select = { spinner.setSelection(model.states.indexOf(state.get()) + 1) }
        select()
        state.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) = select()
        })
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, v: View?, position: Int, id: Long) {
                val chosen = model.states.getOrNull(position - 1).orEmpty()
                if (state.get() != chosen) state.set(chosen)
            }
            override fun onNothingSelected(parent: AdapterView<*>) = Unit
        }
    }
}
