package q9

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import w6.DocumentsViewModel

fun DocumentsViewModel.scope(): CoroutineScope = viewModelScope
