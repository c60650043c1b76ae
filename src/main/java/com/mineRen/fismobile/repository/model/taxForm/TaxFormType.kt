// The tax form delivery type.
package com.mineRen.fismobile.repository.model.taxForm

enum class TaxFormType {
    EMAIL, PAPER
}
