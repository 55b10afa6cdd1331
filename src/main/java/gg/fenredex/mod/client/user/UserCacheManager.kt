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
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Caches user data per player UUID and batches session subscribe and unsubscribe requests so they
 * are sent at most once per tick.
 */
@Suppress("MemberVisibilityCanBePrivate", "DuplicatedCode", "unused")
object UserCacheManager {
    private var initialized = false
    private var currentTick: Int = 0

    private val queuedSubscriptions: MutableSet<SessionSubscription> = mutableSetOf()
    private val queuedUnsubscriptions: MutableSet<SessionSubscription> = mutableSetOf()
    private val renderingPlayers: MutableSet<UUID> = mutableSetOf()

    private val cachedPlayers = ConcurrentHashMap<UUID, UserEntity>()

    // Every cosmetic currently equipped by any cached player
    private val usedCosmetics: List<BaseCosmetic>
        get() = cachedPlayers.values.mapNotNull(UserEntity::cosmetics).flatten().mapNotNull(EquippedCosmetic::cosmetic)

    /**
     * Guarded so that repeat calls do not register the event handlers twice.
     */
    fun initialize() {
        if (initialized) return

        Mantle.eventBus.on<PlayerRenderEvent> { event ->
            val hasExisting = hasCacheFor(event.player.gameProfile.id)
            // A player whose fetch was already started is skipped, even once cached, so later
            // render frames for that player queue nothing more here.
            if (renderingPlayers.contains(event.player.gameProfile.id)) return@on
            if (!hasExisting) {
                attemptCacheFor(event.player.gameProfile)
            } else {
                // Repeat renders of an already cached player add the same channel again;
                // queuedSubscriptions is a set, so a channel is only sent once per flush.
                queuedSubscriptions += SessionSubscription("user:${event.player.gameProfile.id}")
            }
        }

        Mantle.eventBus.on<WorldLeaveEvent> {
            CosmeticRegistry.cachedCosmetics.clear()
            queuedSubscriptions.clear()
            // Fetches still in flight are cancelled so they cannot write a player into the cache
            // after the world is left.
            fetchJobs.forEach { (_, job) -> job.cancel() }
            fetchJobs.clear()
            cachedPlayers.clear()
        }

        Mantle.eventBus.on<ClientTickEvent> {
            if (Mantle.sse == null) return@on

            // 30 seconds at 20 ticks per second is 600 ticks. The sweep runs on the tick after
            // currentTick passes 600, so roughly every 602 ticks.
            val time = 30 * 20
            if (currentTick > time) {
                val cachedPlayersToDelete = cachedPlayers.filter { shouldRemovePlayerFromCache(it.key) }.map { (uuid, _) -> uuid }

                cachedPlayersToDelete.forEach { uuid ->
                    val user = cachedPlayers[uuid] ?: return@forEach
                    queuedUnsubscriptions += SessionSubscription("user:$uuid")
                    // A channel still waiting to be subscribed is dropped here, so a removed
                    // player is not re-subscribed by the flush below in the same tick.
                    queuedSubscriptions.removeAll { it.channel == "user:$uuid" }
                    cachedPlayers.remove(uuid)
                    // The cached model is destroyed before its map entry is removed; removing the
                    // entry first would lose the reference to destroy.
                    ReadyPlayerMe.cachedGltfModels[user.uuid]?.destroy()
                    ReadyPlayerMe.cachedGltfModels.remove(user.uuid)
                }

                if (queuedUnsubscriptions.isNotEmpty()) {
                    Mantle.sse?.unsubscribe(*queuedUnsubscriptions.toTypedArray())
                    queuedUnsubscriptions.clear()
                    // Cosmetic pruning only runs after players were dropped, since that is when
                    // cosmetics can stop being in use.
                    checkCosmeticCache()
                }

                currentTick = 0
            } else {
                currentTick++
            }

            // Reached only when Mantle.sse was non-null above, so the !! holds unless sse is
            // cleared on another thread mid-tick. Subscriptions wait in the queue until the
            // connection can send requests.
            if (!Mantle.sse?.state!!.canSendRequests) return@on
            if (queuedSubscriptions.isNotEmpty()) {
                Mantle.sse?.subscribe(*queuedSubscriptions.toTypedArray())
                queuedSubscriptions.clear()
            }
        }

        initialized = true
    }

    fun createWallet(rawJson: String): WalletEntity? {
        val jsonElement = parseJson(rawJson)
        if (!jsonElement.isJsonObject) return null

        val json = jsonElement.asJsonObject
        return createWallet(json)
    }

    fun createWallet(json: JsonObject): WalletEntity? {
        // A wallet without an integer gems field is treated as absent rather than as zero.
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
        val userUuid = json.maybeGetString("uuid") ?: return null
        val userUsername = json.maybeGetString("username") ?: return null
        // Malformed entries, meaning non-objects or entries missing slot or cosmetic, are skipped
        // one by one. A missing cosmetics array yields an empty list.
        val userCosmetics = json.maybeGetJsonArray("cosmetics")?.mapNotNull { cosmeticElement ->
            if (!cosmeticElement.isJsonObject) return@mapNotNull null
            val cosmeticJson = cosmeticElement.asJsonObject

            val slot = cosmeticJson.maybeGetString("slot") ?: return@mapNotNull null
            val rawCosmetic = cosmeticJson.maybeGetJsonObject("cosmetic") ?: return@mapNotNull null

            val cosmetic = gson.fromJson(rawCosmetic, BaseCosmetic::class.java)

            EquippedCosmetic(slot, cosmetic)
        } ?: emptyList()

        val userWallet = json.maybeGetJsonObject("wallet")?.let { createWallet(it) }
        // The flag is read as a string, so a JSON boolean true is only accepted if maybeGetString
        // returns it as "true". A missing field means false.
        val userOnboardingComplete = json.maybeGetString("onboardingComplete")?.toBoolean() ?: false

        return UserEntity(userUuid, userUsername, userCosmetics, userWallet, userOnboardingComplete)
    }

    private val fetchJobs = ConcurrentHashMap<UUID, Job>()

    fun attemptCacheFor(profile: GameProfile) {
        if (renderingPlayers.contains(profile.id)) return

        // The id is marked before launching so that later renders of the same player do not start
        // a second fetch.
        renderingPlayers.add(profile.id)

        // A player with a signed textures property is looked up by that packet, and a player
        // without one is looked up by UUID instead.
        val job = fetchUserScope.launch(block = {
            val textures = profile.properties["textures"]?.firstOrNull()
            val user = if (textures != null) {
                fetchUser(profile.id.toString(), textures.value, textures.signature)
            } else {
                fetchUser(profile.id.toString())
            } ?: return@launch

            cachedPlayers[profile.id] = user
            queuedSubscriptions += SessionSubscription("user:${profile.id}")
        })

        fetchJobs[profile.id] = job

        // The handle is removed on any completion, including cancellation, so fetchJobs only holds
        // fetches still running.
        job.invokeOnCompletion {
            fetchJobs.remove(profile.id)
        }
    }

    fun updateFromServer(user: UserEntity) {
        // A server payload whose uuid does not parse as a UUID is ignored and no event is posted.
        val uuid = try {
            UUID.fromString(user.uuid)
        } catch (e: IllegalArgumentException) {
            return
        }

        cachedPlayers[uuid] = user
        Mantle.eventBus.post(UserUpdateEvent(uuid, user))
    }

    fun getCachedUser(uuid: UUID): UserEntity? {
        return cachedPlayers[uuid]
    }

    fun setCachedUser(uuid: UUID, user: UserEntity) {
        cachedPlayers[uuid] = user
    }

    fun hasCacheFor(uuid: UUID): Boolean {
        return cachedPlayers.containsKey(uuid)
    }

    private suspend fun fetchUser(uuid: String, texturePacket: String, texturePacketSig: String): UserEntity? {
        val call = http.newCall(
            Request.Builder().url("${MantleConstants.baseUrl}/users").post(
                gson.toJson(buildJsonObject {
                    addProperty("texturePacket", texturePacket)
                    addProperty("texturePacketSig", texturePacketSig)
                }).toRequestBody("application/json".toMediaType())
            ).build()
        )

        val response = call.executeAsync()
        // The body is read before the status check, so error responses are also read and closed. A
        // null body returns early without the close call.
        val responseBodyString = response.body?.string() ?: return null
        response.close()

        if (response.code != 200) return null
        TesterEnvironment.printIfTester("UserCacheManager#fetchUser($uuid) with texture packet and texture packet signature: $texturePacket, $texturePacketSig")

        return createUser(responseBodyString)
    }

    private suspend fun fetchUser(query: String): UserEntity? {
        val call = http.newCall(Request.Builder().url("${MantleConstants.baseUrl}/users/search/$query").get().build())

        val response = call.executeAsync()
        val responseBodyString = response.body?.string() ?: return null
        response.close()

        if (response.code != 200) return null
        TesterEnvironment.printIfTester("UserCacheManager#fetchUser($query) with query: $query")

        return createUser(responseBodyString)
    }

    private fun checkCosmeticCache() {
        // The registry is captured here, but the filter runs later in the coroutine against the
        // cosmetics in use at that moment.
        val cachedCosmetics = CosmeticRegistry.cachedCosmetics

        cosmeticCacheCheckScope.launch(block = {
            val inUse = usedCosmetics
            cachedCosmetics.filter { it !in inUse }.forEach { cachedCosmetics.remove(it) }
        })
    }
}
