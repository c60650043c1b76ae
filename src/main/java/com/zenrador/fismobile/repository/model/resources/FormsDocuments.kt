/*
 * One form document: its id, name, category, expiry date and file details, with the file content
 * held as base64.
 */
package com.zenrador.fismobile.repository.model.resources

import java.util.Date

data class FormsDocuments(
    val documentId: String? = null,
    val documentName: String? = null,
    val categoryName: String? = null,
    val expireDate: Date? = null,
    val fileDetails: FileDetails? = null
) {
    data class FileDetails(val fileFormat: String? = null, val base64: String? = null)
}
