package viewmodel

import com.mineRen.fismobile.repository.model.faq.FaqItem
import kotlin.coroutines.Continuation

/** FaqFragment's load task `{ viewModel.loadFaqs() }`. */
class LoadFaqsCoroutine(private val viewModel: FaqViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend () -> List<FaqItem>? {
    override suspend fun invoke() = viewModel.loadFaqs()
}
