/*
 * Fetches the FAQ list on request; loadFaqs returns it and never fills faqs.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.repository.model.faq.FaqItem
import com.mineRen.fismobile.viewmodel.ResultHolder

class FaqViewModel(private val api: FundingApi) : ViewModel() {

    val faqs = ResultHolder<List<FaqItem>?>()

    suspend fun loadFaqs(): List<FaqItem>? = api.faqs()
}
