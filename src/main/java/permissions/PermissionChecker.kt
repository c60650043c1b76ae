package permissions

import com.mineRen.fismobile.repository.profile.ProfileRepository

/** The permissions sent with the last profile (none before it loads). */
class PermissionChecker(private val profiles: ProfileRepository) {
    fun isGranted(permission: Permission) = profiles.user?.permissions?.contains(permission) == true

    fun isAllowed(permission: Permission) = isGranted(permission)
}
