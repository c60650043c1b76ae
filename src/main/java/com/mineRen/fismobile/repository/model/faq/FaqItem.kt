/*
 * A FAQ entry with its answer text and a sort position that defaults to zero.
 */
package com.mineRen.fismobile.repository.model.faq

data class FaqItem(val question: String = "", val infoDesc: String = "", val sortOrder: Int = 0)
