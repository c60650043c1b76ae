package com.mineRen.fismobile.repository.model.statement

/** How account statements are delivered (T1). */
enum class StatementDeliveryType {
    ELECTRONIC, ELECTRONIC_AND_MAIL
}
