package gg.fenredex.mod.client.auth

import dev.deftu.eventbus.on
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.connection.LocalConnection
import gg.fenredex.mod.client.connection.impl.AuthPacket
import gg.fenredex.mod.client.cosmetics.CosmeticRegistry
import gg.fenredex.mod.client.events.AuthEvent
import gg.fenredex.mod.client.notifications.Notification
import gg.fenredex.mod.client.notifications.NotificationManager
import gg.fenredex.mod.client.sse.ServerSessionManager
import gg.fenredex.mod.client.sse.SessionSubscription
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.utils.gson
import gg.fenredex.mod.lib.okhttp3.HttpUrl.Companion.toHttpUrl
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.utils.AuthScope
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.http
import gg.fenredex.mod.utils.maybeGetJsonObject
import gg.fenredex.mod.utils.maybeGetString
import gg.fenredex.mod.utils.parseJson
import gg.fenredex.mod.utils.uuidWithDashes
import gg.fenredex.mod.utils.withAuth
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import net.minecraft.client.Minecraft
import net.minecraft.client.User

object AuthenticationManager {
    private val authenticationScope = CoroutineScope(Dispatchers.IO)

    private var cachedTextureProperty: TextureProperty? = null

    private lateinit var authResponse: AuthenticationResponse
    internal var jwt: String? = null
        private set

    /**
     * Posting AuthEvent after storing the value lets waiting listeners read a non-null jwt.
     */
    internal fun setJwt(value: String) {
        this.jwt = value
        Mantle.eventBus.post(AuthEvent())
    }

    private fun getCurrentSession(): User = Minecraft.m_91087_().m_91094_()

    fun getSessionUuid() = getCurrentSession().m_92545_()

    fun beginAuthentication() {
        // kick off the authentication process.
        // this will *not* begin the verification handshake with the
        // Mantle desktop app. Use beginClientSetup for that.

        val response = authenticationScope.async {
            authenticate()
        }

        authenticationScope.launch {
            // If authenticate throws, await rethrows here, this coroutine ends, and the jwt stays
            // null, so a waiting client setup never starts.
            authResponse = response.await()
            // The self user is set before the AuthEvent, so what starts on sign-in (the session,
            // and the wardrobe built again once it connects) finds it.
            Mantle.setSelfUser(authResponse.user)
            setJwt(authResponse.jwt)

            // An invalid uuid stops the subscription, cosmetic and cache steps, but the jwt is
            // already stored.
            val uuid = UUID.fromString(authResponse.user.uuid)
            ServerSessionManager.subscribeTo(setOf(SessionSubscription("user_wallet_update", setOf(authResponse.user.uuid))))
            UserCacheManager.setCachedUser(uuid, authResponse.user)
            CosmeticRegistry.loadPlayerCosmetics(uuid)
        }
    }

    // let's hold off a little bit.
    // if self auth took a little bit to happen, we want
    // to wait until that is done before trying to
    // do the handshake with the Mantle desktop app.
    fun beginClientSetup(connection: LocalConnection) {
        // If the jwt is already set, the handshake starts at once; otherwise it waits for the next
        // AuthEvent posted by setJwt.
        if (jwt != null) {
            return beginClientSetupHandle(connection, jwt!!)
        }

        // The listener needs its own unregister handle, so it is declared first and then assigned
        // the result of registering; the handler reads the variable when it runs, after
        // assignment.
        var unregister: () -> Unit = {}
        unregister = Mantle.eventBus.on<AuthEvent> {
            // This runs inside AuthEvent, which is only posted from setJwt after the jwt is
            // assigned, so the jwt is non-null here.
            beginClientSetupHandle(connection, jwt!!, unregister)
        }
    }

    private fun beginClientSetupHandle(connection: LocalConnection, jwt: String, unregister: () -> Unit = {}) {
        authenticationScope.launch {
            // next, exchange the user jwt for a client token to be used when communicating
            // to the mantle desktop application.

            val clientToken = fetchClientToken(jwt)

            // great, now, let's pass this code over to the client.

            connection.send(
                AuthPacket(tokenExchangeCode = clientToken)
            )
        }.invokeOnCompletion { throwable ->
            if (throwable != null && throwable !is CancellationException) {
                NotificationManager.push(
                    Notification(
                        "Mantle authentication failed",
                        "Is the Mantle desktop app running in the background?"
                    )
                )
                throwable.printStackTrace()
            } else if (authResponse.user.onboardingComplete == false) {
                NotificationManager.push(
                    Notification(
                        "Mantle is activated",
                        "Go back to the Mantle desktop app to finish setup."
                    )
                )
            }

            // Unregistering runs on both success and failure, so one AuthEvent triggers at most
            // one handshake per beginClientSetup call.
            unregister()
        }
    }

    /**
     * Authenticates with the Mantle server using Mojang session or a custom session.
     *
     * @param token Overrides the session token, defaults to the current session
     * @param uuid Overrides the uuid, defaults to the current session
     * @param username Overrides the username, defaults to the current session
     */
    suspend fun authenticate(token: String = getCurrentSession().m_92547_(), uuid: UUID = uuidWithDashes(getSessionUuid()), username: String = getCurrentSession().m_92546_()): AuthenticationResponse {
        // Fetch the public key from the server
        val publicKey = fetchPublicKey()

        // Generate a random 16-byte secret
        val secret = ByteArray(16).also { SecureRandom().nextBytes(it) }

        // Do the server hash computation
        val serverHash = hashServer(serverKey = publicKey, secret = secret).let { BigInteger(it).toString(16) }

        // Join the server
        http.newCall(
            Request.Builder()
                .url("https://sessionserver.mojang.com/session/minecraft/join")
                .post(gson.toJson(buildJsonObject {
                    add("accessToken", token)
                    // The session join takes the profile id without dashes, while the uuid
                    // parameter is a dashed UUID.
                    add("selectedProfile", uuid.toString().replace("-", ""))
                    add("serverId", serverHash)
                }).toRequestBody("application/json".toMediaType()))
                .build()
        ).executeAsync().apply {
            // Only 204 counts as a successful join; any other status aborts before the secret is
            // sent to the verify endpoint.
            if (this.code != 204) throw IllegalStateException("Didn't join server correctly. Status code: ${this.code}")
        }

        // Fetch the texture property
        val textureProperty = cachedTextureProperty ?: fetchTextureProperty().also { cachedTextureProperty = it }

        // Send the secret to the server
        http.newCall(
            Request.Builder()
                .url("${MantleConstants.baseUrl}/auth/java/verify")
                .post(gson.toJson(buildJsonObject {
                    add("username", username)
                    add("secret", Base64.getEncoder().encode(secret).decodeToString())
                    add("texturePacket", textureProperty.value)
                    add("texturePacketSignature", textureProperty.signature)
                }).toRequestBody("application/json".toMediaType()))
                .build()
        ).executeAsync().apply {
            if (this.code != 200) throw IllegalStateException("Authentication failed. Status code: ${this.code}")
        }.body?.string()?.let { response ->
            return parseJson(response).let {
                // Every malformed-response path throws, so callers get either a full
                // AuthenticationResponse or an exception, never a partial result.
                if (!it.isJsonObject) throw IllegalStateException("Could not authenticate! Response: $response")
                it.asJsonObject
            }.run {
                val jwt = maybeGetString("jwt") ?: throw IllegalStateException("Could not authenticate! Response: $response")
                // Get the user
                val userObject = maybeGetJsonObject("user") ?: throw IllegalStateException("Could not authenticate! Response: $response")

                val user = UserCacheManager.createUser(userObject) ?: throw IllegalStateException("Could not authenticate! Response: $response")

                return AuthenticationResponse(user, jwt)
            }
        } ?: throw IllegalStateException("Could not authenticate!")
    }

    /**
     * Digest order is an empty update, then the secret, then the server key; the session join and
     * the server-side check must hash the same bytes in the same order, so reordering breaks
     * verification.
     */
    private fun hashServer(serverKey: ByteArray, secret: ByteArray): ByteArray = MessageDigest.getInstance("SHA-1").run {
        update(byteArrayOf())
        update(secret)
        update(serverKey)
        digest()
    }

    suspend fun fetchClientToken(jwt: String): String {
        return http.newCall(
            Request.Builder()
                .url("${MantleConstants.baseUrl}/auth/java/exchange")
                .get()
                .withAuth(AuthScope.MOD, jwt)
                .build()
        ).executeAsync().body?.bytes()?.decodeToString()?.let { response ->
            gson.fromJson(response, ClientTokenResponse::class.java)?.token
        } ?: throw IllegalStateException("Could not fetch client token!")
    }

    private suspend fun fetchPublicKey(): ByteArray {
        http.newCall(
            Request.Builder()
                .url("${MantleConstants.baseUrl}/auth/java/key")
                .get()
                .build()
        ).executeAsync().body?.bytes()?.let { return it }

        throw IllegalStateException("Could not fetch public key for Minecraft authentication!")
    }

    private suspend fun fetchTextureProperty(): TextureProperty {
        val call = http.newCall(
            Request.Builder()
                .url(
                    "https://sessionserver.mojang.com/session/minecraft/profile/${getSessionUuid()}".toHttpUrl()
                        .newBuilder()
                        .addQueryParameter("unsigned", "false")
                        .build()
                )
                .build()
        )

        val response = call.executeAsync()
        val profile = gson.fromJson(response.body?.bytes()?.decodeToString(), SessionServerProfile::class.java)
            ?: throw IllegalStateException("Could not fetch texture property!")

        // Only the entry named "textures" is used; its value and signature are forwarded unchanged
        // to the verify endpoint.
        return profile.properties.firstOrNull { it.name == "textures" }
            ?: throw IllegalStateException("Could not find texture property!")
    }

    fun getJwt(): String? {
        // This throws instead of returning null, so call isAuthenticated first when the state is
        // unknown.
        if (jwt == null) {
            throw IllegalStateException("JWT is not initialized! Something is very wrong.")
        }

        return jwt
    }

    fun isAuthenticated(): Boolean {
        return jwt != null
    }
}
