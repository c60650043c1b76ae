/*
 * Wraps FaqViewModel.loadFaqs as a no-argument suspend function that returns the FAQ items or
 * null.
 */
package viewmodel

import com.mineRen.fismobile.repository.model.faq.FaqItem

/** FaqFragment's load task `{ viewModel.loadFaqs() }`. */
class LoadFaqsCoroutine(private val viewModel: FaqViewModel) :
    suspend () -> List<FaqItem>? {
    override suspend fun invoke() = viewModel.loadFaqs()
}
