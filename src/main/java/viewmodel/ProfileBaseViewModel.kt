/*
 * Gathers a new dependent's names, relationship and birth date in observable fields and loads the
 * relationship choices once at creation. It then saves the dependent together with the chosen
 * accounts. The fields are read only when save runs, so they must be filled in first. After the
 * add succeeds, the profile is reloaded so that it includes the new dependent.
 */
package viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.repository.model.profile.Dependent
import com.mineRen.fismobile.repository.profile.ProfileRepository
import com.mineRen.fismobile.util.Logger
import com.mineRen.fismobile.viewmodel.ResultHolder
import kotlinx.coroutines.launch

/** The dependent being added over the steps of add_dependent_graph, and its save. */
class ProfileBaseViewModel(private val profiles: ProfileRepository) : ViewModel() {
    val firstName = ObservableField("")
    val middleName = ObservableField("")
    val lastName = ObservableField("")
    val relationship = ObservableField("")
    val birthDate = ObservableField("")
    /**
     * Only this view model writes the choices; other code reads them through relationships.
     */
    private val choices = MutableLiveData<List<String>>()
    val relationships: LiveData<List<String>> get() = choices
    val saveRequest = ResultHolder<Dependent>()

    init {
        viewModelScope.launch {
            try {
                choices.value = profiles.api.getRelationships()
            } catch (e: Exception) {
                // On failure the error is logged, relationships never gets a value, and observers
                // receive nothing.
                Logger.error(this@ProfileBaseViewModel, "Error loading relationships: $e")
            }
        }
    }

    fun save(accounts: List<String>) = saveRequest.launch(viewModelScope) {
        // Each field starts as an empty string, so any step left unfilled is sent as empty rather
        // than null.
        profiles.api.addDependent(Dependent(firstName = firstName.get(), middleName = middleName.get(), lastName = lastName.get(),
            relationship = relationship.get(), birthDate = birthDate.get(), accounts = accounts)).also { profiles.load() }
    }
}
