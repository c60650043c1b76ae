/*
 * Reimbursement methods; UNSPECIFIED is the default a ProfileUser starts with.
 */
package com.mineRen.fismobile.repository.model.reimbursement

enum class ReimbursementMethod { UNSPECIFIED, DIRECT_DEPOSIT, CARD, CHECK }
