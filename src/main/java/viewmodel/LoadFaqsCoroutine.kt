package viewmodel

import com.mineRen.fismobile.repository.model.faq.FaqItem
import kotlin.coroutines.Continuation

/** Stands in for FaqFragment's compiled suspend lambda `{ viewModel.loadFaqs() }`. */
class LoadFaqsCoroutine(private val viewModel: FaqViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend () -> List<FaqItem>? {
    override suspend fun invoke() = viewModel.loadFaqs()
}
