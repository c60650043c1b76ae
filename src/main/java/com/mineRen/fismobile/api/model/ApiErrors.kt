/*
 * Checks whether an ApiException carries the missing-RSA-header error id.
 */
package com.mineRen.fismobile.api.model

import com.mineRen.fismobile.api.exception.ApiException
import errors.ApiErrorIds
import errors.hasErrorId

fun ApiException.isMissingRSAHeader(): Boolean = hasErrorId(ApiErrorIds.MISSING_RSA_HEADER)
