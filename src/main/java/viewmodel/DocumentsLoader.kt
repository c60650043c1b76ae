/*
 * Wraps DocumentsViewModel.fetchFormsDocuments as a suspend function object, so it can be passed
 * wherever a load task is expected.
 */
package viewmodel

import com.zenrador.fismobile.repository.model.resources.FormsDocuments

/** FormsDocumentsFragment's load task `{ viewModel.fetchFormsDocuments() }`. */
class DocumentsLoader(private val viewModel: DocumentsViewModel) :
    suspend () -> List<FormsDocuments> {
    override suspend fun invoke() = viewModel.fetchFormsDocuments()
}
