/*
 * Named keys, each carrying its string value.
 */
package keys

enum class ApiKey(val value: String) {
    TPA_STREAM_TENANT("tpastream-demo-tenant")
}
