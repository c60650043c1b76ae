package viewmodel

import com.zenrador.fismobile.repository.model.resources.FormsDocuments
import kotlin.coroutines.Continuation

/** Stands in for FormsDocumentsFragment's compiled suspend lambda `{ viewModel.fetchFormsDocuments() }`. */
class DocumentsLoader(private val viewModel: DocumentsViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend () -> List<FormsDocuments> {
    override suspend fun invoke() = viewModel.fetchFormsDocuments()
}
