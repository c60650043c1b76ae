package com.mineRen.fismobile.repository.model.profile

import com.mineRen.fismobile.repository.model.reimbursement.ReimbursementMethod

/** PUT profile. */
data class ProfileUpdate(
    val phone: String?, val workPhone: String?, val mobileNumber: String?, val email: String?, val address: String?,
    val city: String?, val state: String?, val zip: String?, val shippingAddress: String?, val shippingAddress2: String?,
    val shippingCity: String?, val shippingState: String?, val shippingZip: String?
)

/** PUT reimbursementMethod. */
data class ReimbursementMethodUpdate(val method: ReimbursementMethod)
