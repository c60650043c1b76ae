package com.mineRen.fismobile.api

import com.mineRen.fismobile.api.session.SessionRepository
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit client for the backend at [baseUrl] (the `api_base_url` setting). Each area of the app
 * declares its own Retrofit interface and gets it with `get<Retrofit>().create(...)`.
 * Every call carries the session's token and the device-fingerprint (RSA) header.
 */
object ApiClient {
    const val AUTHORIZATION = "Authorization"
    const val RSA_HEADER = "X-RSA-Data"

    fun create(baseUrl: String, sessionRepository: SessionRepository): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val session = sessionRepository.userSession
                val request = chain.request().newBuilder().apply {
                    session.accessToken?.let { header(AUTHORIZATION, "Bearer $it") }
                    session.rsa?.let { header(RSA_HEADER, it) }
                }.build()
                chain.proceed(request)
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
