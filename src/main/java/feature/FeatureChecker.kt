package feature

import com.mineRen.fismobile.repository.profile.ProfileRepository

/** The features sent with the last profile (none before it loads). */
class FeatureChecker(private val profiles: ProfileRepository) {
    fun isEnabled(feature: Feature) = profiles.user?.features?.contains(feature) == true
}
