/*
 * A named category holding its list of form documents.
 */
package com.zenrador.fismobile.repository.model.resources

data class FormsCatagory(val categoryName: String?, val documents: List<FormsDocuments>)
