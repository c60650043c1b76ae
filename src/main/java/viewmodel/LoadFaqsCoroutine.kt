package viewmodel

import com.mineRen.fismobile.repository.model.faq.FaqItem
import kotlin.coroutines.Continuation

/** Stands in for the compiled suspend lambda `{ viewModel.loadFaqs() }` of FaqFragment (the second argument is its unused continuation). */
class LoadFaqsCoroutine(private val viewModel: FaqViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend () -> List<FaqItem>? {
    override suspend fun invoke(): List<FaqItem>? = viewModel.loadFaqs()
}
