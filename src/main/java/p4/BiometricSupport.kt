package p4

import storage.BiometricKeyStore

object BiometricSupport {
    fun verify() {
        BiometricKeyStore.decryptCipher()
    }
}
