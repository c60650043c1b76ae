package com.mineRen.fismobile.api.session

/** What the server handed out at sign-in; sent with every call by the API client. */
class UserSession {
    var authHeader: String? = null
    var rsa: String? = null
    var accessToken: String? = null

    fun clear(keepRsa: Boolean) {
        authHeader = null
        accessToken = null
        if (!keepRsa) rsa = null
    }
}

class SessionRepository {
    val userSession = UserSession()
}
