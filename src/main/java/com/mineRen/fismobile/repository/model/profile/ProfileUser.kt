package com.mineRen.fismobile.repository.model.profile

import com.mineRen.fismobile.repository.model.account.ExternalBankAccount
import com.mineRen.fismobile.repository.model.reimbursement.ReimbursementMethod
import feature.Feature
import permissions.Permission

/** The signed-in employee's profile. */
data class ProfileUser(
    val employeeId: String = "",
    val employerId: String? = null,
    val employerName: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val email: String = "",
    val phone: String = "",
    val workPhone: String? = null,
    val mobileNumber: String? = null,
    val address: String? = null,
    val city: String? = null,
    val state: String? = null,
    val zip: String? = null,
    val shippingAddress: String? = null,
    val shippingAddress2: String? = null,
    val shippingCity: String? = null,
    val shippingState: String? = null,
    val shippingZip: String? = null,
    val reimbursementMethod: ReimbursementMethod = ReimbursementMethod.UNSPECIFIED,
    val availableMethods: List<ReimbursementMethod>? = null,
    val withdrawalAccount: WithdrawalAccount? = null,
    val tpaId: String? = null,
    val dependents: List<Dependent>? = null,
    val externalAccounts: List<ExternalBankAccount>? = null,
    val permissions: List<Permission>? = null,
    val features: List<Feature>? = null
)
