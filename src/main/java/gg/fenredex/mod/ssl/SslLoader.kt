/*
 * Builds an SSLContext and trust manager that accept a server if either the JVM's default trust
 * store or a keystore of bundled certificates trusts it. Call load once per bundled certificate
 * resource, then finish; ctx and trustManager stay unset until finish runs, and certificates
 * loaded after it are not in the built trust.
 */
package gg.fenredex.mod.ssl

import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import org.apache.logging.log4j.LogManager

/**
 * Trust for the mod's own connections: the JVM's default trust plus the certificates bundled with
 * the mod, for JVMs whose store lacks them.
 */
object SslLoader {
    /**
     * load(null, null) initialises an empty in-memory keystore so entries can be added.
     */
    private val bundled = KeyStore.getInstance(KeyStore.getDefaultType()).apply { load(null, null) }

    lateinit var ctx: SSLContext
        private set
    lateinit var trustManager: X509TrustManager
        private set

    fun load(path: String) {
        val certificate = SslLoader::class.java.getResourceAsStream(path)?.use {
            CertificateFactory.getInstance("X.509").generateCertificate(it)
        } ?: throw IllegalStateException("Missing certificate $path")
        // The resource path is the alias, so loading the same path twice replaces the entry
        // instead of adding another.
        bundled.setCertificateEntry(path, certificate)
    }

    fun finish() {
        val default = trustManagerOf(null)
        val extra = trustManagerOf(bundled)

        trustManager = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) =
                default.checkClientTrusted(chain, authType)

            // Default trust is tried first; any failure falls back to the bundled store, whose own
            // failure is what the caller sees.
            override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) = try {
                default.checkServerTrusted(chain, authType)
            } catch (e: Exception) {
                extra.checkServerTrusted(chain, authType)
            }

            override fun getAcceptedIssuers(): Array<X509Certificate> = default.acceptedIssuers + extra.acceptedIssuers
        }
        ctx = SSLContext.getInstance("TLS").apply { init(null, arrayOf(trustManager), null) }
        LogManager.getLogger("Mantle SSL").info("Loaded ${bundled.size()} bundled certificates")
    }

    /**
     * init(null) makes the factory use the JVM's default trust store.
     */
    private fun trustManagerOf(store: KeyStore?): X509TrustManager =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
            init(store)
            trustManagers.filterIsInstance<X509TrustManager>().first()
        }
}
