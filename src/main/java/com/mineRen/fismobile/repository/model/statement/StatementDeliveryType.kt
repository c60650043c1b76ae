// Stands in for the lost statement delivery type (T1).
package com.mineRen.fismobile.repository.model.statement

enum class StatementDeliveryType {
    ELECTRONIC, ELECTRONIC_AND_MAIL
}
