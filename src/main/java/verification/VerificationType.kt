/*
 * Names the verification types: by SMS, by email, or none.
 */
package verification

enum class VerificationType {
    SMS,
    EMAIL,
    NONE
}
