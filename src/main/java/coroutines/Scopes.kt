/*
 * Exposes a view model's own coroutine scope, which is cancelled when the view model is cleared.
 */
package coroutines

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope

fun scopeOf(vm: ViewModel): CoroutineScope = vm.viewModelScope
