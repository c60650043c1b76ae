package com.mineRen.fismobile.repository.profile

import com.mineRen.fismobile.api.ProfileApi
import com.mineRen.fismobile.repository.model.profile.ProfileUser

/** The profile as last had from the server (Koin single). */
class ProfileRepository(val api: ProfileApi) {
    var user: ProfileUser? = null
        private set

    fun currentUser() = user ?: ProfileUser()

    fun keep(profile: ProfileUser) = profile.also { user = it }

    suspend fun load() = keep(api.getProfile())
}
