package gg.fenredex.mod.client.statistics

import dev.deftu.eventbus.on
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.events.ClientTickEvent
import gg.fenredex.mod.client.events.WorldJoinEvent
import gg.fenredex.mod.client.events.WorldLeaveEvent
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.utils.AuthScope
import gg.fenredex.mod.utils.add
import gg.fenredex.mod.utils.buildJsonArray
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.http
import gg.fenredex.mod.utils.withAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.minecraft.client.Minecraft
import org.apache.logging.log4j.LogManager

private val uploadStatisticsScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

/**
 * Starts the collector and uploads what it holds every 5 minutes and when the world is left.
 */
object StatisticsManager {
    private val logger = LogManager.getLogger("Mantle Statistics")

    // 5 minutes at 20 ticks per second
    private const val UPLOAD_INTERVAL_TICKS = 5 * 60 * 20

    val collector = StatisticCollector()

    private var initialized = false
    private var ticksSinceUpload = 0

    fun initialize() {
        // Later calls return at once, so the event handlers are registered only once.
        if (initialized) return

        collector.initialize()
        // Sign-in can finish while a world is already open; that world is started at once.
        if (Minecraft.m_91087_().f_91073_ != null) collector.initializeWorld()

        Mantle.eventBus.on<WorldJoinEvent> { collector.initializeWorld() }
        // Leaving a world sends what was collected in it.
        Mantle.eventBus.on<WorldLeaveEvent> { upload() }
        Mantle.eventBus.on<ClientTickEvent> {
            // Counts game ticks. An upload happens on every 6000th tick (5 × 60 × 20), and the
            // count then starts again.
            if (++ticksSinceUpload < UPLOAD_INTERVAL_TICKS) return@on
            ticksSinceUpload = 0
            upload()
        }

        initialized = true
    }

    /**
     * Peek and reset run back to back on the game thread, where every statistic is recorded, so
     * the reset drops exactly what is sent; nothing is sent or reset when nothing was recorded.
     * The request itself runs off that thread.
     */
    private fun upload() {
        // Without a sign-in nothing is sent and nothing is reset, so the statistics wait for a
        // later upload.
        val jwt = AuthenticationManager.jwt ?: return
        val statistics = collector.peek().filterValues { it.isNotEmpty() }
        if (statistics.isEmpty()) return

        val body = buildJsonObject {
            add("server", collector.currentServerName)
            add("statistics", buildJsonObject {
                statistics.forEach { (type, events) ->
                    add(type.name, buildJsonArray { events.forEach { add(it.toJson()) } })
                }
            })
        }
        // The reset comes before the request starts, so a request that fails drops these
        // statistics rather than sending them twice.
        collector.reset()

        // jwt and body are captured here, so the request uses the token that was read above.
        uploadStatisticsScope.launch {
            try {
                val request = Request.Builder()
                    .url("${MantleConstants.baseUrl}/statistics")
                    .withAuth(AuthScope.MOD, jwt)
                    .post(body.toString().toRequestBody("application/json".toMediaType()))
                    .build()
                http.newCall(request).executeAsync().use { response ->
                    if (response.code != 200) logger.error("Statistics upload failed with status ${response.code}")
                }
            } catch (e: Exception) {
                // Failures are only logged. The SupervisorJob keeps later uploads running after
                // one fails.
                logger.error("Statistics upload failed", e)
            }
        }
    }
}
