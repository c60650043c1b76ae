/*
 * Outcome codes of a product eligibility check, carried by ProductEligibility.
 */
package com.mineRen.fismobile.repository.model.eligibility

enum class ProductCode {
    UNKNOWN, FOUND_NOT_ELIGIBLE, NOT_FOUND_NOT_ELIGIBLE, ELIGIBLE, ELIGIBLE_OCT_DRUG, DUAL_ELIGIBLE, PRIVATE_LABEL_ITEM
}
