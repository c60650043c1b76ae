package com.mineRen.fismobile.repository.model.faq

/** One question of the FAQ list (X1): the answer is HTML, [sortOrder] places it in the list. */
data class FaqItem(val question: String = "", val infoDesc: String = "", val sortOrder: Int = 0)
