/*
 * Turns any failure of a backend call into one exception that carries the server's error body.
 */
package com.mineRen.fismobile.api.exception

import com.google.gson.Gson
import retrofit2.HttpException

/** The error body the server sends with every failed call. */
data class ErrorResponse(val id: Int? = null, val code: Int = 0, val description: String? = null)

/** A failed backend call, built from the server's error body. */
class ApiException(val errorResponse: ErrorResponse?, cause: Throwable? = null) :
    Exception(errorResponse?.description ?: cause?.message, cause) {

    override fun toString(): String =
        "ApiException(id=${errorResponse?.id}, code=${errorResponse?.code}, description=${errorResponse?.description})"

    companion object {
        /**
         * Returns an ApiException as it is. An HttpException gets its error body parsed, or, if
         * that fails, keeps its HTTP code and message. Anything else keeps only its message, with
         * code 0.
         */
        fun from(t: Throwable): ApiException = when (t) {
            is ApiException -> t
            is HttpException -> {
                val body = try { t.response()?.errorBody()?.string() } catch (e: Exception) { null }
                // Gson returns null for a null or empty body. A body that parses still wins, so {}
                // on a 503 gives code 0.
                val parsed = try { Gson().fromJson(body, ErrorResponse::class.java) } catch (e: Exception) { null }
                ApiException(parsed ?: ErrorResponse(code = t.code(), description = t.message()), t)
            }
            else -> ApiException(ErrorResponse(description = t.message), t)
        }
    }
}
