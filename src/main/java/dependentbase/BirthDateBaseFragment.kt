/*
 * Builds the funding-calculator birth-date step: Done writes the picked date into the form model
 * as a zero-padded year-month-day string and returns to the previous step.
 */
package dependentbase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mineRen.fismobile.R
import dependentmodel.BirthDateViewModel
import java.util.Locale

abstract class BirthDateBaseFragment : Fragment() {

    abstract fun getViewModel(): BirthDateViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_funding_calc_birth_date, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val picker = view.findViewById<DatePicker>(R.id.birth_date_picker)!!
        // Future dates cannot be picked.
        picker.maxDate = System.currentTimeMillis()
        view.findViewById<View>(R.id.done_button)!!.setOnClickListener {
            // Locale.US keeps the digits ASCII whatever the device locale; DatePicker months are
            // 0-based, so month index 11 with day 3 gives -12-03.
            getViewModel().birthDate.set(String.format(Locale.US, "%04d-%02d-%02d", picker.year, picker.month + 1, picker.dayOfMonth))
            findNavController().popBackStack()
        }
    }
}
