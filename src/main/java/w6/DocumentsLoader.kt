package w6

import com.zenrador.fismobile.repository.model.resources.FormsDocuments
import kotlin.coroutines.Continuation

/** Stands in for the compiled suspend lambda `{ viewModel.fetchFormsDocuments() }` of FormsDocumentsFragment (the second argument is its unused continuation). */
class DocumentsLoader(private val viewModel: DocumentsViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) :
    suspend () -> List<FormsDocuments> {
    override suspend fun invoke(): List<FormsDocuments> = viewModel.fetchFormsDocuments()
}
