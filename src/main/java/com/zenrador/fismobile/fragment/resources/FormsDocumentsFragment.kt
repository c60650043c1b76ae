/*
 * Shows forms documents as a list grouped by category and opens a chosen document as a file. Both
 * view models are resolved lazily from the host activity's store. onViewCreated sets up the
 * adapter, observes the document list and the document to open, then starts the load. Each list
 * update drops documents with an empty ID or a past expiry, orders the rest, groups them by
 * category and switches between the list and an empty message.
 */
package com.zenrador.fismobile.fragment.resources

import adapter.FormsDocumentsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import dialog.DialogHelper
import com.zenrador.fismobile.repository.model.resources.FormsCatagory
import com.zenrador.fismobile.repository.model.resources.FormsDocuments
import databinding.FormsDocumentsBinding
import scope.scope
import errors.ErrorMessages
import util.decodeBase64
import util.hide
import util.loadingHelper
import util.openDocument
import util.show
import util.toFileName
import viewmodel.DocumentsLoader
import viewmodel.DocumentsViewModel
import viewmodel.LoadingViewModel
import java.util.Calendar

class FormsDocumentsFragment : Fragment() {

    private val documentsViewModel: DocumentsViewModel by lazy {
        DocumentsViewModelProvider(this, DocumentsStoreOwnerProvider(this)).invoke()}

    private val loadingViewModel: LoadingViewModel by lazy {LoadingViewModelProvider(this,
        LoadingStoreOwnerProvider(this)).invoke()}

    private var binding: FormsDocumentsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Keeps the binding so later callbacks can reach the list and empty text views; the root
        // is returned without attaching it to the container.
        return FormsDocumentsBinding.inflate(inflater, container, false).also { binding = it }.root
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@FormsDocumentsFragment.context)
            adapter = FormsDocumentsAdapter(requireContext(), documentsViewModel)
        }

        // Besides the data callback, loading start and finish go to the loading view model, and
        // failures show an error dialog.
        documentsViewModel.formsDocuments.observe(
            this.viewLifecycleOwner,
            { documents ->
                documents!!.filterEmptyDocumentId().let { updatedList ->
                    updatedList.filterNoExpiredDate().let { documentWithNoExpireDateList ->
                        updatedList.filterNotExpiredDate().let { documentWithNotExpireDateList ->
                            // Documents that have not expired yet come first, then those without an expiration date
                            mutableListOf<FormsDocuments>().apply {
                                // Example: documents expiring tomorrow, with no expiry, and
                                // expired yesterday become [tomorrow, no expiry]; the expired one
                                // matches neither filter and is dropped.
                                addAll(documentWithNotExpireDateList)
                                addAll(documentWithNoExpireDateList)
                            }
                        }
                    }
                }.groupBy { item: FormsDocuments -> item.categoryName }.map { entry ->
                    FormsCatagory(entry.key, entry.value)
                }.let { list ->
                    (binding?.recyclerView?.adapter as? FormsDocumentsAdapter)?.let { adapter ->
                        adapter.categories = list
                        // The whole category list is replaced, so the full data set is
                        // invalidated.
                        adapter.notifyDataSetChanged()
                        adapter
                    }
                }.let { adapter->
                    if (adapter?.itemCount == 0) {
                        binding?.emptyText?.show() // Show empty message
                        binding?.recyclerView?.hide()
                    } else {
                        binding?.emptyText?.hide() // Hide empty message
                        binding?.recyclerView?.show()
                    }
                }
            },
            this.loadingViewModel::startLoading ,
            this.loadingViewModel::finishLoading  ,
            {
                // Builds the message from the failure with a fixed prefix, then shows it as a
                // dialog.
                DialogHelper.showError(this@FormsDocumentsFragment,
                    ErrorMessages.buildMessage(this@FormsDocumentsFragment.loadingHelper(), it, null,
                        "Error loading transactions: ", it))
            }
        )


        // Opening a document uses the loading helper's spinner rather than the loading view model.
        documentsViewModel.documentToOpen.observe(this.viewLifecycleOwner
            , { document: FormsDocuments? ->

                document?.fileDetails?.fileFormat?.let {
                    // Nothing happens when the document or its file format is null; otherwise the
                    // base64 content is decoded and opened with the format as a number.
                    val format = it.toInt()
                    "forms_documents".toFileName().openDocument(document.fileDetails?.base64.decodeBase64(), this.context, format)
                }
            }, this@FormsDocumentsFragment.loadingHelper()::showSpinner  ,
            this@FormsDocumentsFragment.loadingHelper()::hideSpinner  ,
            {
                this@FormsDocumentsFragment.loadingHelper().handleApiError(it, null)
            })

        // Started after both observers are attached, so the loading and result callbacks reach
        // this view; the loader is given the same view model.
        documentsViewModel.formsDocuments.load(documentsViewModel.scope(), DocumentsLoader(documentsViewModel))


    }

    private fun List<FormsDocuments>.filterNoExpiredDate(): List<FormsDocuments> {
        // Filter and extract only the documents without expiration date
        return this.filter { document -> document.expireDate == null}
    }

    /**
     * Compares against the current time on each call; an expiry equal to now is not after it, so
     * that document is dropped.
     */
    private fun List<FormsDocuments>.filterNotExpiredDate(): List<FormsDocuments> {
        // Filter and extract only the documents that have not expired yet
        return this.filter { document ->document.expireDate?.after(Calendar.getInstance().time) == true }
    }


    private fun List<FormsDocuments>.filterEmptyDocumentId(): List<FormsDocuments> {
        // Filter out documents with empty document IDs
        return this.filter { document -> document.documentId!!.isNotEmpty() }
    }

    companion object  {
        const val INITIAL_INDEX = 0
    }
}
