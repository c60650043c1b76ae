package com.mineRen.fismobile.repository.model.taxForm

/** How tax forms are delivered (T2). */
enum class TaxFormType {
    EMAIL, PAPER
}
