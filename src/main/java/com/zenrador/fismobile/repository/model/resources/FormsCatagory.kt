package com.zenrador.fismobile.repository.model.resources

/** The documents of one category, as the documents list shows them. */
data class FormsCatagory(val categoryName: String?, val documents: List<FormsDocuments>)
