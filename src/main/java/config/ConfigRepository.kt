package config

/** Which optional parts of the app are switched on. */
data class Config(
    val isFindPharmacyVisible: Boolean = true,
    val isDrugSearchVisible: Boolean = true,
    val isMedicineCabinetVisible: Boolean = true
)

class ConfigRepository {
    private var config = Config()

    fun current(): Config = config

    fun get(): Config = config

    fun update(newConfig: Config) {
        config = newConfig
    }
}
