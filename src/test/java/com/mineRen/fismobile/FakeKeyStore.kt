/*
 * Registers a test security provider named AndroidKeyStore that offers a KeyStore and an RSA
 * KeyPairGenerator. Generator makes a real RSA key pair through the JDK's SunRsaSign provider and
 * files it in the shared pairs map under the alias taken from the KeyGenParameterSpec; Store
 * answers lookups from that same map. Call install before code asks for the provider and remove
 * afterward.
 */
package com.mineRen.fismobile

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.*
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date

/** A software "AndroidKeyStore" for tests (Robolectric has none): RSA key pairs kept in memory by alias. */
object FakeKeyStore : Provider("AndroidKeyStore", "1.0", "test key store") {
    /**
     * One map shared by every Store and Generator that the provider creates, because they reach it
     * through the object.
     */
    private val pairs = mutableMapOf<String, KeyPair>()

    /**
     * Wraps a public key as a certificate, so getCertificate and getCertificateChain hand the
     * generated public key back.
     */
    class Cert(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        override fun verify(key: PublicKey) = Unit
        override fun verify(key: PublicKey, sigProvider: String) = Unit
        override fun toString() = "test certificate"
        override fun getPublicKey() = key
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored, and an unknown alias gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = pairs[alias]?.private
        /**
         * A chain of one certificate, or null when the alias is unknown.
         */
        override fun engineGetCertificateChain(alias: String) = engineGetCertificate(alias)?.let { arrayOf(it) }
        override fun engineGetCertificate(alias: String): Certificate? = pairs[alias]?.let { Cert(it.public) }
        /**
         * Reports the current time for any alias.
         */
        override fun engineGetCreationDate(alias: String) = Date()
        /**
         * Imported entries are ignored: only Generator adds pairs.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) = Unit
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = Unit
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = Unit
        override fun engineDeleteEntry(alias: String) { pairs.remove(alias) }
        /**
         * Enumerates a copy of the aliases, so later changes to the map don't affect it.
         */
        override fun engineAliases() = Collections.enumeration(pairs.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in pairs
        override fun engineSize() = pairs.size
        override fun engineIsKeyEntry(alias: String) = alias in pairs
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class Generator : KeyPairGeneratorSpi() {
        private var alias = ""
        override fun initialize(keysize: Int, random: SecureRandom?) = Unit
        /**
         * Takes the alias from the spec; any other spec type fails the cast.
         */
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) { alias = (params as KeyGenParameterSpec).keystoreAlias }
        /**
         * The requested key size is ignored: each pair is 2048-bit RSA and replaces any earlier
         * pair under the same alias.
         */
        override fun generateKeyPair(): KeyPair =
            KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(2048) }.generateKeyPair().also { pairs[alias] = it }
    }

    init {
        // newInstance is overridden so that the provider builds these classes directly instead of
        // loading them by class name.
        putService(object : Service(this, "KeyStore", "AndroidKeyStore", Store::class.java.name, null, null) {
            override fun newInstance(p: Any?) = Store()
        })
        putService(object : Service(this, "KeyPairGenerator", "RSA", Generator::class.java.name, null, null) {
            override fun newInstance(p: Any?) = Generator()
        })
    }

    /**
     * Clears the pairs left by earlier tests before registering. Security.addProvider returns -1
     * and changes nothing if a provider with this name is already installed.
     */
    fun install() { pairs.clear(); Security.addProvider(this) }

    /**
     * Unregisters by the provider name, AndroidKeyStore.
     */
    fun remove() = Security.removeProvider(name)

    /** A new fingerprint enrolment invalidates the key: it is gone. */
    fun invalidate() = pairs.clear()
}
