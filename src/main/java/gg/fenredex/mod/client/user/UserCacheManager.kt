/*
 * Keeps a process-wide map from player UUID to UserEntity and builds those entities from JSON
 * returned by the backend's user endpoints. initialize hooks the render, world-leave and tick
 * events to their handler objects, once only. The first time a player is seen, attemptCacheFor
 * either queues a session subscription for a user who is already cached or launches a fetch job on
 * the IO scope, which fetchJobs tracks until it finishes. Users pushed by the server come in
 * through updateFromServer, and checkCosmeticCache drops registry cosmetics that no cached player
 * has equipped.
 */
package gg.fenredex.mod.client.user

import com.google.gson.JsonObject
import com.mojang.authlib.GameProfile
import dev.deftu.eventbus.on
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.cosmetics.BaseCosmetic
import gg.fenredex.mod.client.cosmetics.CosmeticRegistry
import gg.fenredex.mod.client.cosmetics.EquippedCosmetic
import gg.fenredex.mod.client.events.ClientTickEvent
import gg.fenredex.mod.client.events.PlayerRenderEvent
import gg.fenredex.mod.client.events.UserUpdateEvent
import gg.fenredex.mod.client.events.WorldLeaveEvent
import gg.fenredex.mod.client.sse.SessionSubscription
import gg.fenredex.mod.client.utils.gson
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.utils.TesterEnvironment
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.http
import gg.fenredex.mod.utils.maybeGetInteger
import gg.fenredex.mod.utils.maybeGetJsonArray
import gg.fenredex.mod.utils.maybeGetJsonObject
import gg.fenredex.mod.utils.maybeGetString
import gg.fenredex.mod.utils.parseJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Each scope pairs the IO dispatcher with its own SupervisorJob, so one failed child job does not
 * cancel the other jobs launched in the same scope.
 */
internal val fetchUserScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

internal val cosmeticCacheCheckScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

internal val subscriptionScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/**
 * Caches user data per player UUID and batches session subscribe and unsubscribe requests so they
 * are sent at most once every 10 ticks.
 */
@Suppress("MemberVisibilityCanBePrivate", "DuplicatedCode", "unused")
object UserCacheManager {
    // Set only after all three handlers are registered, so a repeat call to initialize returns
    // early and no event gets a second handler.
    private var initialized = false
    internal var currentTick: Int = 0

    // Filled by fetch jobs and emptied by the subscription jobs, on other threads than the game's
    internal val queuedSubscriptions: MutableSet<SessionSubscription> = ConcurrentHashMap.newKeySet()
    internal val queuedUnsubscriptions: MutableSet<SessionSubscription> = ConcurrentHashMap.newKeySet()
    // Holds the UUIDs that attemptCacheFor has already handled; while a UUID is in this set, later
    // calls for that player neither queue nor fetch.
    internal val renderingPlayers: MutableSet<UUID> = mutableSetOf()

    // A ConcurrentHashMap, so usedCosmetics can read it from the background job in
    // checkCosmeticCache while other threads write entries.
    internal val cachedPlayers = ConcurrentHashMap<UUID, UserEntity>()

    // Every cosmetic currently equipped by any cached player
    private val usedCosmetics: List<BaseCosmetic>
        get() = cachedPlayers.values.mapNotNull(UserEntity::cosmetics).flatten().mapNotNull(EquippedCosmetic::cosmetic)

    fun initialize() {
        if (initialized) return

        val playerRenderHandler = UserCacheManagerPlayerRenderHandler()
        Mantle.eventBus.on<PlayerRenderEvent> { playerRenderHandler.invoke(it) }

        val worldLeaveHandler = UserCacheManagerWorldLeaveHandler()
        Mantle.eventBus.on<WorldLeaveEvent> { worldLeaveHandler.invoke(it) }

        val clientTickHandler = UserCacheManagerClientTickHandler()
        Mantle.eventBus.on<ClientTickEvent> { clientTickHandler.invoke(it) }

        initialized = true
    }

    fun createWallet(rawJson: String): WalletEntity? {
        val jsonElement = parseJson(rawJson)
        // Text that parses to a non-object, such as "[]" or "5", gives no wallet.
        if (!jsonElement.isJsonObject) return null

        val json = jsonElement.asJsonObject
        return createWallet(json)
    }

    fun createWallet(json: JsonObject): WalletEntity? {
        // With {"gems": 120} this returns WalletEntity(120); without an integer gems value no
        // wallet is built.
        val gems = json.maybeGetInteger("gems") ?: return null

        return WalletEntity(gems)
    }

    fun createUser(rawJson: String): UserEntity? {
        val jsonElement = parseJson(rawJson)
        if (!jsonElement.isJsonObject) return null

        val json = jsonElement.asJsonObject
        return createUser(json)
    }

    fun createUser(json: JsonObject): UserEntity? {
        // Only uuid and username are required; every other field falls back to a default.
        val userUuid = json.maybeGetString("uuid") ?: return null
        val userUsername = json.maybeGetString("username") ?: return null
        // A bad cosmetic entry is skipped on its own and does not fail the user: of three entries
        // where one has no "slot", two EquippedCosmetic values remain. A missing array gives an
        // empty list.
        val userCosmetics = json.maybeGetJsonArray("cosmetics")?.mapNotNull { cosmeticElement ->
            if (!cosmeticElement.isJsonObject) return@mapNotNull null
            val cosmeticJson = cosmeticElement.asJsonObject

            val slot = cosmeticJson.maybeGetString("slot") ?: return@mapNotNull null
            val rawCosmetic = cosmeticJson.maybeGetJsonObject("cosmetic") ?: return@mapNotNull null

            val cosmetic = gson.fromJson(rawCosmetic, BaseCosmetic::class.java)

            EquippedCosmetic(slot, cosmetic)
        } ?: emptyList()

        // The wallet stays null when the object is absent or createWallet finds no gems.
        val userWallet = json.maybeGetJsonObject("wallet")?.let { createWallet(it) }
        // String.toBoolean is true only for "true", ignoring case, so any other text or a missing
        // field means false.
        val userOnboardingComplete = json.maybeGetString("onboardingComplete")?.toBoolean() ?: false

        return UserEntity(userUuid, userUsername, userCosmetics, userWallet, userOnboardingComplete)
    }

    // Holds only fetches still in progress, because each job removes its own entry when it
    // completes.
    internal val fetchJobs = ConcurrentHashMap<UUID, Job>()

    fun attemptCacheFor(profile: GameProfile) {
        if (renderingPlayers.contains(profile.id)) return

        renderingPlayers.add(profile.id)

        // A player already cached, such as the self user, is only subscribed to, not fetched again.
        if (hasCacheFor(profile.id)) {
            queuedSubscriptions += SessionSubscription("user_update", setOf(profile.id.toString()))
            return
        }

        val job = fetchUserScope.launch(block = UserCacheManagerAttemptCacheForJob(profile))

        fetchJobs[profile.id] = job

        // The completion handler runs on success, failure or cancellation, so a failed fetch does
        // not leave a stale entry behind.
        job.invokeOnCompletion {
            fetchJobs.remove(profile.id)
        }
    }

    /**
     * The UserUpdateEvent posted here makes CosmeticRegistry load the user's cosmetics.
     */
    fun updateFromServer(user: UserEntity) {
        val uuid = try {
            UUID.fromString(user.uuid)
        } catch (e: IllegalArgumentException) {
            // A malformed uuid string drops the update silently, with no cache change and no
            // event.
            return
        }

        // The cache is written before the event is posted, so listeners that call getCachedUser
        // already see the new user.
        cachedPlayers[uuid] = user
        Mantle.eventBus.post(UserUpdateEvent(uuid, user))
    }

    fun getCachedUser(uuid: UUID): UserEntity? {
        return cachedPlayers[uuid]
    }

    // Unlike updateFromServer, this posts no UserUpdateEvent.
    fun setCachedUser(uuid: UUID, user: UserEntity) {
        cachedPlayers[uuid] = user
    }

    fun hasCacheFor(uuid: UUID): Boolean {
        return cachedPlayers.containsKey(uuid)
    }

    // The uuid argument appears only in the tester log; the request itself carries just the
    // texture packet and its signature.
    internal suspend fun fetchUser(uuid: String, texturePacket: String, texturePacketSig: String): UserEntity? {
        val call = http.newCall(
            Request.Builder().url("${MantleConstants.baseUrl}/users").post(
                gson.toJson(buildJsonObject(UserCacheManagerFetchUserResponse(texturePacket, texturePacketSig)))
                    .toRequestBody("application/json".toMediaType())
            ).build()
        )

        val response = call.executeAsync()
        val responseBodyString = response.body?.string() ?: return null
        response.close()

        // The body has already been read, but any status other than 200 still gives null.
        if (response.code != 200) return null
        TesterEnvironment.printIfTester("UserCacheManager#fetchUser($uuid) with texture packet and texture packet signature: $texturePacket, $texturePacketSig")

        return createUser(responseBodyString)
    }

    internal suspend fun fetchUser(query: String): UserEntity? {
        // The query is placed into the URL path unchanged.
        val call = http.newCall(Request.Builder().url("${MantleConstants.baseUrl}/users/search/$query").get().build())

        val response = call.executeAsync()
        val responseBodyString = response.body?.string() ?: return null
        response.close()

        if (response.code != 200) return null
        TesterEnvironment.printIfTester("UserCacheManager#fetchUser($query) with query: $query")

        return createUser(responseBodyString)
    }

    internal fun checkCosmeticCache() {
        // The registry collection is captured on the calling thread, then filtered on the
        // background scope. filter builds a separate list first, so removals do not run while the
        // collection is being iterated.
        val cachedCosmetics = CosmeticRegistry.cachedCosmetics

        cosmeticCacheCheckScope.launch(block = {
            val inUse = usedCosmetics
            cachedCosmetics.filter { it !in inUse }.forEach { cachedCosmetics.remove(it) }
        })
    }
}
