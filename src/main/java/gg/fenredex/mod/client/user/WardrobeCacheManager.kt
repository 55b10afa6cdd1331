package gg.fenredex.mod.client.user

import com.google.gson.JsonArray

import dev.deftu.eventbus.EventPriority
import dev.deftu.eventbus.on

import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.events.AuthEvent
import gg.fenredex.mod.client.events.UserWardrobeUpdateEvent
import gg.fenredex.mod.client.sse.ServerSessionManager
import gg.fenredex.mod.client.sse.SessionSubscription
import gg.fenredex.mod.client.utils.MinecraftUtils
import gg.fenredex.mod.client.utils.gson
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.utils.AuthScope
import gg.fenredex.mod.utils.TesterEnvironment
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.http
import gg.fenredex.mod.utils.parseJson
import gg.fenredex.mod.utils.withAuth

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.apache.logging.log4j.LogManager

/**
 * Shared scope on the IO dispatcher, so wardrobe updates launched here run off the calling thread
 * and are never tied to a caller's lifecycle. SupervisorJob keeps one failed fetch or subscription
 * from cancelling the other launched jobs.
 */
private val updateWardrobeScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

object WardrobeCacheManager {

    private val logger = LogManager.getLogger("Mantle Wardrobe Cache")

    private val wardrobeCache = mutableSetOf<BaseWardrobeItem>()

    // Builds a fresh filtered copy on each read, so callers never hold the live cache set.
    val cachedCapes
        get() = synchronized(wardrobeCache) { wardrobeCache.filterIsInstance<WardrobeCape>().toSet() }

    val cachedModels
        get() = synchronized(wardrobeCache) { wardrobeCache.filterIsInstance<WardrobeModel>().toSet() }

    fun initialize() {
        val jwt = AuthenticationManager.jwt
        if (jwt != null) {
            updateWardrobeScope.launch {
                ServerSessionManager.subscribeTo(
                    setOf(
                        SessionSubscription("user_wardrobe_update", setOf(MinecraftUtils.profileId.toString()))
                    )
                )

                // Posted as an update, so the cache and the menus' wardrobes take it alike.
                fetchWardrobe(jwt)?.let { Mantle.eventBus.post(UserWardrobeUpdateEvent(it)) }
            }
        } else {
            // Holds the unsubscribe handle of the auth listener once it is registered
            var unregister: () -> Unit = {}
            // on returns an unregister handle, stored here so the listener can remove itself
            // after the first AuthEvent.
            unregister = Mantle.eventBus.on<AuthEvent> {
                // Unregistering first makes this run once; later auth events do not subscribe or
                // fetch again.
                Mantle.eventBus.unregister(unregister)

                updateWardrobeScope.launch {
                    ServerSessionManager.subscribeTo(
                        setOf(
                            SessionSubscription("user_wardrobe_update", setOf(MinecraftUtils.profileId.toString()))
                        )
                    )

                    // Assumes an AuthEvent means a token is now set; a null jwt here throws inside
                    // the coroutine.
                    fetchWardrobe(AuthenticationManager.jwt!!)?.let { Mantle.eventBus.post(UserWardrobeUpdateEvent(it)) }
                }
            }
        }

        Mantle.eventBus.on<UserWardrobeUpdateEvent>(priority = EventPriority.NORMAL) { event ->
            updateCache(event.wardrobe)
        }
    }

    fun createWardrobe(rawJson: String): Set<BaseWardrobeItem>? = rawJson.parseJson().let { json ->
        if (!json.isJsonArray) {
            // A JSON object or primitive body is not a wardrobe, so null tells the caller nothing
            // was parsed.
            return null
        }

        return createWardrobe(json.asJsonArray)
    }

    fun createWardrobe(json: JsonArray): Set<BaseWardrobeItem> = json
        .mapNotNull { element ->
            try {
                // Each element is parsed on its own; a bad item is logged and skipped instead of
                // failing the whole wardrobe.
                return@mapNotNull gson.fromJson(element, BaseWardrobeItem::class.java)
            } catch (e: Exception) {
                logger.error("Failed to parse wardrobe item", e)
                return@mapNotNull null
            }
        }
        .toSet()

    // Replaces the whole cache rather than merging, so items missing from newSet are dropped;
    // readers on other threads never see it half replaced.
    private fun updateCache(newSet: Set<BaseWardrobeItem>) = synchronized(wardrobeCache) {
        wardrobeCache.apply {
            clear()
            addAll(newSet)
        }
    }

    private suspend fun fetchWardrobe(jwt: String) = http.newCall(
        Request.Builder()
            .url("${MantleConstants.baseUrl}/wardrobe")
            .withAuth(AuthScope.MOD, jwt)
            .get()
            .build()
    ).executeAsync().use { response ->
        val body = response.body?.string() ?: return@use null

        // Any status other than 200 yields null, which leaves the existing cache untouched.
        if (response.code != 200) {
            return@use null
        }

        TesterEnvironment.printIfTester("WardrobeCacheManager#fetchWardrobe(), $body")
        return@use createWardrobe(body)
    }

}
