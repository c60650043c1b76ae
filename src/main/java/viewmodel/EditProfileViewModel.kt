/*
 * Fills a form of TextFields and two state strings from a ProfileUser, checks each field's rule,
 * and saves the values as a ProfileUpdate. The repository keeps the server's answer, which then
 * reaches updateResult. validationErrors lists the failing fields; after that, a callback
 * re-checks only fields showing an error whenever the form reports a change.
 */
package viewmodel

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.R
import com.mineRen.fismobile.repository.model.profile.ProfileUpdate
import com.mineRen.fismobile.repository.model.profile.ProfileUser
import com.mineRen.fismobile.repository.model.reimbursement.ReimbursementMethod
import com.mineRen.fismobile.repository.profile.ProfileRepository
import com.mineRen.fismobile.viewmodel.ResultHolder
import form.TextField

/** The edit-profile form: filled from the profile, checked, saved. */
class EditProfileViewModel(private val profiles: ProfileRepository) : ViewModel() {

    class ProfileForm : BaseObservable() {
        val phone = phoneField()
        val workPhone = phoneField()
        val mobilePhone = phoneField()
        val email = TextField(null, R.string.edit_profile_email_error) { EMAIL.matches(it) }
        val address = TextField()
        val city = TextField()
        val zip = zipField()
        val shippingAddress = TextField()
        val shippingAddress2 = TextField()
        val shippingCity = TextField()
        val shippingZip = zipField()
        val state = ObservableField("")
        val shippingState = ObservableField("")
        var states: Array<String> = emptyArray()
        var reimbursementMethod = ReimbursementMethod.UNSPECIFIED

        /**
         * Lists only the TextFields; state, shippingState and reimbursementMethod are never
         * validated or flagged.
         */
        val fields get() = listOf(phone, workPhone, mobilePhone, email, address, city, zip, shippingAddress, shippingAddress2, shippingCity, shippingZip)

        /**
         * Empty passes; otherwise exactly ten digits are needed, punctuation ignored: (555)
         * 123-4567 has ten and passes, 555-1234 has seven and fails.
         */
        private fun phoneField() = TextField(null, R.string.edit_profile_phone_error) { it.isEmpty() || it.count(Char::isDigit) == 10 }

        /**
         * Empty passes; the whole text must match, so 12345 and 12345-6789 pass while 1234 and
         * 12345-67 fail.
         */
        private fun zipField() = TextField(null, R.string.edit_profile_zip_error) { it.isEmpty() || ZIP.matches(it) }
    }

    val form = ProfileForm()
    private val errors = MutableLiveData<List<TextField>>()
    val validationErrors: LiveData<List<TextField>> get() = errors
    val updateResult = ResultHolder<ProfileUser?>()

    init {
        // A field showing an error is checked again as it is typed (notifyChange from FormField.bindValidated)
        form.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A field counts as showing an error while its error resource id is not 0.
                val shown = form.fields.filter { it.error.get() != 0 }
                // Acts only on whole-object changes (property id 0) and only once some field shows
                // an error, so typing into a clean form publishes nothing; the list then holds
                // just the shown fields still failing.
                if (propertyId == 0 && shown.isNotEmpty()) errors.value = shown.filterNot { it.validate() }
            }
        })
    }

    fun setUp(user: ProfileUser, states: Array<String>) = with(form) {
        this.states = states
        listOf(phone to user.phone, workPhone to user.workPhone, mobilePhone to user.mobileNumber, email to user.email,
            address to user.address, city to user.city, zip to user.zip, shippingAddress to user.shippingAddress,
            shippingAddress2 to user.shippingAddress2, shippingCity to user.shippingCity, shippingZip to user.shippingZip,
            state to user.state, shippingState to user.shippingState).forEach { (field, value) -> field.set(value.orEmpty()) }
        reimbursementMethod = user.reimbursementMethod
        // Clears any error left from earlier edits, so the filled form starts with none shown.
        fields.forEach { it.error.set(0) }
    }

    fun submit() {
        // Validates every field rather than stopping at the first failure, so all errors appear
        // together.
        errors.value = form.fields.filterNot { it.validate() }
        // Stops before any request when a field fails.
        if (errors.value!!.isNotEmpty()) return
        val update = with(form) {
            ProfileUpdate(phone.value(), workPhone.value(), mobilePhone.value(), email.value(), address.value(), city.value(),
                state.get(), zip.value(), shippingAddress.value(), shippingAddress2.value(), shippingCity.value(), shippingState.get(), shippingZip.value())
        }
        // The server's answer goes through profiles.keep before reaching updateResult.
        updateResult.launch(viewModelScope) { profiles.keep(profiles.api.updateProfile(update)) }
    }

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")
        private val ZIP = Regex("\\d{5}(-\\d{4})?")
    }
}
