package keys

/** The keys of the outside services the app uses, with the key configured for each (no real key here). */
enum class ApiKey(val value: String) {
    TPA_STREAM_TENANT("tpastream-demo-tenant")
}
