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

/**
 * The signed-in employee (P5 GET employee). The name starts empty, so the home greeting can be built at once;
 * [propertyChanges] fires when the loaded employee replaces it.
 */
class EmployeeViewModel(private val api: HomeApi) : ViewModel() {

    private val name = MutableLiveData<String?>("")
    val employeeName: LiveData<String?> = name

    private val changes = BaseObservable()
    val propertyChanges: Observable = changes

    init {
        viewModelScope.launch {
            try {
                name.value = api.employee().employeeName ?: ""
                changes.notifyChange()
            } catch (e: Exception) {
                logError("Error loading the employee: $e")
            }
        }
    }
}
