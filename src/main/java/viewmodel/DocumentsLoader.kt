package viewmodel

import com.zenrador.fismobile.repository.model.resources.FormsDocuments
import kotlin.coroutines.Continuation

/** FormsDocumentsFragment's load task `{ viewModel.fetchFormsDocuments() }`. */
class DocumentsLoader(private val viewModel: DocumentsViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend () -> List<FormsDocuments> {
    override suspend fun invoke() = viewModel.fetchFormsDocuments()
}
