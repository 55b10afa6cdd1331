// Stand-in for Mojang's session server (https://sessionserver.mojang.com): session joins and signed
// profile textures, served over HTTPS with a self-signed certificate for that name.
package standin.servers

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.nio.file.Path
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class Join(val uuid: String, val name: String, val serverId: String)

class SessionServer(private val store: Store, stateDir: Path, port: Int) {
    /** Base of the skin urls: the web API's asset url. */
    var assetsUrl = "http://127.0.0.1/assets"
    val keyStore: Path = stateDir.resolve("sessionserver-keystore.p12")
    val trustStore: Path = stateDir.resolve("sessionserver-truststore.p12")
    val hostsFile: Path = stateDir.resolve("hosts")
    val joins = CopyOnWriteArrayList<Join>()

    private val signingKey: PrivateKey
    /** Checks the signature of a textures property this server handed out. */
    val publicKey: PublicKey
    private val server: HttpsServer

    init {
        if (!Files.exists(keyStore) || !Files.exists(trustStore)) makeCertificate()
        if (!Files.exists(hostsFile)) Files.writeString(hostsFile, "127.0.0.1 $HOST\n127.0.0.1 localhost\n")

        val ks = KeyStore.getInstance("PKCS12").apply { Files.newInputStream(keyStore).use { load(it, PASSWORD.toCharArray()) } }
        signingKey = ks.getKey("session", PASSWORD.toCharArray()) as PrivateKey
        publicKey = ks.getCertificate("session").publicKey
        val ssl = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("SunX509").apply { init(ks, PASSWORD.toCharArray()) }.keyManagers, null, null)
        }

        server = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { ex -> handle(ex) { route(ex) } }
        server.start()
    }

    val port: Int get() = server.address.port

    fun stop() = server.stop(0)

    private fun keytool(vararg args: String) {
        val cmd = listOf(File(System.getProperty("java.home"), "bin/keytool").path) + args
        val process = ProcessBuilder(cmd).redirectErrorStream(true).start()
        val output = process.inputStream.readAllBytes().decodeToString()
        check(process.waitFor() == 0) { "keytool failed: $output" }
    }

    private fun makeCertificate() {
        Files.deleteIfExists(keyStore)
        Files.deleteIfExists(trustStore)
        val cert = keyStore.resolveSibling("sessionserver.cer")
        Files.deleteIfExists(cert)
        keytool("-genkeypair", "-alias", "session", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=$HOST", "-ext", "SAN=dns:$HOST", "-storetype", "PKCS12",
            "-keystore", keyStore.toString(), "-storepass", PASSWORD, "-keypass", PASSWORD)
        keytool("-exportcert", "-alias", "session", "-keystore", keyStore.toString(), "-storepass", PASSWORD, "-file", cert.toString())
        keytool("-importcert", "-noprompt", "-alias", "session", "-file", cert.toString(), "-storetype", "PKCS12",
            "-keystore", trustStore.toString(), "-storepass", PASSWORD)
    }

    /**
     * Only the join and profile routes are served here; the real session server also answers GET
     * /session/minecraft/hasJoined, which in this stub falls through to the 404 branch.
     */
    private fun route(ex: HttpExchange) {
        val path = ex.requestURI.path
        when {
            ex.requestMethod == "POST" && path == "/session/minecraft/join" -> {
                val body = ex.bodyJson()
                val token = body.str("accessToken")
                val selected = body.str("selectedProfile")
                val serverId = body.str("serverId")
                val profile = token?.let { store.profileByToken(it) }
                if (profile == null || selected == null || dashed(selected) != dashed(profile.uuid) || serverId == null) {
                    log("[session] join refused for profile $selected")
                    return ex.reply(403, """{"error":"ForbiddenOperationException","errorMessage":"Invalid token."}""")
                }
                joins += Join(dashed(profile.uuid)!!, profile.name, serverId)
                log("[session] ${profile.name} joined server $serverId")
                ex.reply(204, null)
            }

            ex.requestMethod == "GET" && path.startsWith("/session/minecraft/profile/") -> {
                val profile = store.profileByUuid(path.substringAfterLast('/'))
                    ?: return ex.reply(404, """{"error":"Not Found"}""")
                val signed = ex.requestURI.query?.contains("unsigned=false") == true
                ex.reply(200, gson.toJson(profileJson(profile, signed)))
            }

            else -> ex.reply(404, """{"error":"Not Found"}""")
        }
    }

    private fun profileJson(profile: Profile, signed: Boolean): JsonObject {
        val textures = JsonObject().apply {
            addProperty("timestamp", System.currentTimeMillis())
            addProperty("profileId", profile.undashed)
            addProperty("profileName", profile.name)
            add("textures", JsonObject().apply {
                // Only a SKIN entry is ever written, whereas the real session server also lists a
                // CAPE entry when the profile has one.
                if (profile.skin != null) add("SKIN", JsonObject().apply { add("url", store.assetUrl(assetsUrl, profile.skin)) })
            })
        }
        val value = Base64.getEncoder().encodeToString(gson.toJson(textures).toByteArray())
        return JsonObject().apply {
            addProperty("id", profile.undashed)
            addProperty("name", profile.name)
            add("properties", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("name", "textures")
                    addProperty("value", value)
                    if (signed) addProperty("signature", sign(value))
                })
            })
        }
    }

    /**
     * Signatures come from a key pair generated locally by keytool, so they verify only against
     * this server's publicKey, unlike the real server's signatures, which verify against the
     * session public key that authlib bundles.
     */
    private fun sign(value: String): String = Signature.getInstance("SHA1withRSA").run {
        initSign(signingKey)
        update(value.toByteArray())
        Base64.getEncoder().encodeToString(sign())
    }

    /** The profile a textures property names, or null when its signature is not this server's. */
    fun texturesProfile(value: String?, signature: String?): Profile? {
        if (value == null || signature == null) return null
        val ok = runCatching {
            Signature.getInstance("SHA1withRSA").run {
                initVerify(publicKey)
                update(value.toByteArray())
                verify(Base64.getDecoder().decode(signature))
            }
        }.getOrDefault(false)
        if (!ok) return null
        val json = runCatching { gson.fromJson(String(Base64.getDecoder().decode(value)), JsonObject::class.java) }.getOrNull()
        return json?.str("profileId")?.let { store.profileByUuid(it) }
    }

    companion object {
        const val HOST = "sessionserver.mojang.com"
        const val PASSWORD = "changeit"
    }
}
