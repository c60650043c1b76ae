// The employee view model: the name starts empty and propertyChanges fires once it loads.
package employee

import androidx.databinding.BaseObservable
import androidx.databinding.Observable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.HomeApi
import com.mineRen.fismobile.logging.logError
import kotlinx.coroutines.launch

class EmployeeViewModel(api: HomeApi) : ViewModel() {

    /**
     * Starts as the empty string, so bindings show nothing until the load succeeds; a null name
     * from the API is also stored as empty.
     */
    private val name = MutableLiveData<String?>("")
    val employeeName: LiveData<String?> = name

    /**
     * A bare BaseObservable used as a signal: notifyChange fires its callbacks once the name is
     * set.
     */
    private val changes = BaseObservable()
    val propertyChanges: Observable = changes

    init {
        viewModelScope.launch {
            try {
                name.value = api.employee().employeeName ?: ""
                changes.notifyChange()
            } catch (e: Exception) {
                // On any exception the name keeps its empty value, no change is signalled and the
                // error is just logged.
                logError("Error loading the employee: $e")
            }
        }
    }
}
