/*
 * verify calls BiometricKeyStore.decryptCipher and discards its result; exceptions reach the
 * caller.
 */
package extensions

import storage.BiometricKeyStore

object BiometricSupport {
    fun verify() {
        BiometricKeyStore.decryptCipher()
    }
}
