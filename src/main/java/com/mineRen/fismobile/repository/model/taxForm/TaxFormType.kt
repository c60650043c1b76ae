// Stands in for the lost tax form delivery type (T2).
package com.mineRen.fismobile.repository.model.taxForm

enum class TaxFormType {
    EMAIL, PAPER
}
