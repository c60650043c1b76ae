/*
 * Builds the birth-date picker step: Done stores the picked date in the shared profile model as an
 * ISO year-month-day string and pops back to the previous step.
 */
package dependent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.core.view.ViewCompat.requireViewById
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import viewmodel.ProfileBaseViewModel
import java.time.LocalDate

/** Birth-date step of adding a dependent: the date goes to the shared model, then back. */
abstract class DependentBirthDateBaseFragment : Fragment() {
    abstract fun profileViewModel(): ProfileBaseViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_dependent_birth_date, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val picker = requireViewById<DatePicker>(view, R.id.date_picker)
        // Caps the picker at the current moment so no future birth date can be chosen.
        picker.maxDate = System.currentTimeMillis()
        requireViewById<View>(view, R.id.done_button).setOnClickListener {
            // DatePicker months run from 0 while LocalDate months run from 1, so picker month 0
            // becomes January and is written as -01-.
            profileViewModel().birthDate.set(LocalDate.of(picker.year, picker.month + 1, picker.dayOfMonth).toString())
            // The date is set before popping so the previous step finds it in the model.
            findNavController().popBackStack()
        }
    }
}
