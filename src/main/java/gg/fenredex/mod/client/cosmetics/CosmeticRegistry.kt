package gg.fenredex.mod.client.cosmetics

import com.mojang.blaze3d.platform.NativeImage
import dev.deftu.eventbus.on
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.UserUpdateEvent
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.http
import gg.fenredex.mod.utils.parseJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.minecraft.client.Minecraft
import net.minecraft.client.renderer.texture.DynamicTexture
import net.minecraft.resources.ResourceLocation
import org.apache.logging.log4j.LogManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * SupervisorJob keeps one failed load from cancelling the other loads in this scope.
 */
private val loadCosmeticScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/**
 * Holds the assets of the cosmetics worn by cached users, fetched once per cosmetic.
 */
object CosmeticRegistry {
    private val logger = LogManager.getLogger("Mantle Cosmetics")
    private var initialized = false

    private val loadedCosmetics = ConcurrentHashMap<BaseCosmetic, LoadedCosmetic>()
    private val loadingCosmetics = ConcurrentHashMap.newKeySet<BaseCosmetic>()

    /**
     * The cosmetics whose assets are held. A live view: removing a cosmetic drops its assets.
     */
    val cachedCosmetics: MutableSet<BaseCosmetic>
        get() = loadedCosmetics.keys

    fun initialize() {
        // Repeated calls return here, so the listener is not registered again.
        if (initialized) return

        // A user fetched or updated from the server gets the assets of what it now wears.
        Mantle.eventBus.on<UserUpdateEvent> { loadPlayerCosmetics(uuid) }

        initialized = true
    }

    /**
     * Fetches, off the calling thread, the assets of every cosmetic the cached user wears that are
     * neither held nor being fetched. A cosmetic whose assets fail to load is tried again on the
     * next call.
     */
    fun loadPlayerCosmetics(uuid: UUID) {
        val user = UserCacheManager.getCachedUser(uuid) ?: return

        user.cosmetics.map { it.cosmetic }
            .filter { !loadedCosmetics.containsKey(it) && loadingCosmetics.add(it) }
            .forEach { cosmetic ->
                loadCosmeticScope.launch {
                    try {
                        val model = if (cosmetic is ModelEntity) {
                            val json = fetch(cosmetic.modelUrl)?.let { String(it).parseJson() }
                            // A model that fails to fetch or is not a JSON object leaves the
                            // cosmetic unloaded, and the next call tries it again.
                            if (json == null || !json.isJsonObject) return@launch
                            json.asJsonObject
                        } else null
                        // Without an image nothing is stored, so the cosmetic counts as not
                        // loaded.
                        val image = fetch(cosmetic.textureUrl)?.let { NativeImage.m_85058_(it.inputStream()) } ?: return@launch

                        // Stored only once both assets are in, so readers never see a half-loaded
                        // cosmetic.
                        loadedCosmetics[cosmetic] = LoadedCosmetic(cosmetic, model, image)
                    } catch (e: Exception) {
                        logger.error("Failed to load cosmetic ${cosmetic.id}", e)
                    } finally {
                        // Also runs on return@launch, so an early exit never leaves the cosmetic
                        // marked as loading.
                        loadingCosmetics.remove(cosmetic)
                    }
                }
            }
    }

    /**
     * The held cosmetics of a cached user by slot, or null when the user is not cached.
     */
    fun getCosmeticsFor(uuid: UUID): Map<String, LoadedCosmetic>? {
        val user = UserCacheManager.getCachedUser(uuid) ?: return null

        // Worn cosmetics still loading are left out. If two entries share a slot, toMap keeps the
        // later one.
        return user.cosmetics.mapNotNull { equipped ->
            loadedCosmetics[equipped.cosmetic]?.let { equipped.slot to it }
        }.toMap()
    }

    /**
     * Registers the cosmetic's image with the texture manager on first use (on the render thread)
     * and returns its location; null when the cosmetic has no image.
     */
    fun createTexture(cosmetic: LoadedCosmetic): ResourceLocation? {
        cosmetic.texture?.let { return it }
        val image = cosmetic.image ?: return null

        // For example, the id "Red Cape!" becomes "cosmetics/red_cape_", since resource paths
        // allow only a-z, 0-9, /, ., _ and -.
        val path = "cosmetics/" + cosmetic.entry.id.lowercase().replace(Regex("[^a-z0-9/._-]"), "_")
        val location = ResourceLocation("mantle", path)
        Minecraft.m_91087_().f_90987_.m_118495_(location, DynamicTexture(image))
        // Kept so later draws reuse this location instead of registering the image again.
        cosmetic.texture = location

        return location
    }

    private suspend fun fetch(url: String): ByteArray? =
        http.newCall(Request.Builder().url(url).get().build()).executeAsync().use { response ->
            if (response.code != 200) null else response.body?.bytes()
        }
}
