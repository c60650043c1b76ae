package com.zenrador.fismobile.repository.model.resources

import java.util.Date

/** A form or document the plan offers (X2); the file comes with GET formsDocuments/{documentId}. */
data class FormsDocuments(
    val documentId: String? = null,
    val documentName: String? = null,
    val categoryName: String? = null,
    val expireDate: Date? = null,
    val fileDetails: FileDetails? = null
) {
    /** [fileFormat] is the server's numeric format code; [base64] the file, when asked for one document. */
    data class FileDetails(val fileFormat: String? = null, val base64: String? = null)
}
