package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mineRen.fismobile.api.FundingApi
import com.mineRen.fismobile.viewmodel.ResultHolder
import com.zenrador.fismobile.repository.model.resources.FormsDocuments

class DocumentsViewModel(private val api: FundingApi) : ViewModel() {

    val formsDocuments = ResultHolder<List<FormsDocuments>>()
    val documentToOpen = ResultHolder<FormsDocuments>()

    /**
     * Returns the list to the caller without touching formsDocuments, as DocumentsLoader uses it.
     */
    suspend fun fetchFormsDocuments() = api.formsDocuments()

    fun openDocument(document: FormsDocuments) = documentToOpen.launch(viewModelScope) {
        // A missing document id is sent as an empty string.
        api.formsDocument(document.documentId.orEmpty())
    }
}
