package scope

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import viewmodel.DocumentsViewModel

fun DocumentsViewModel.scope(): CoroutineScope = viewModelScope
