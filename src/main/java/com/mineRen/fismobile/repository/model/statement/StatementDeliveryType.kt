// The statement delivery type.
package com.mineRen.fismobile.repository.model.statement

enum class StatementDeliveryType {
    ELECTRONIC, ELECTRONIC_AND_MAIL
}
