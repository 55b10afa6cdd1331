// Starts the stand-ins for the Mantle web API, Mojang's session server and the Mantle desktop app,
// from the command line (Main) or in-process (StandInServers.start).
package standin.servers

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

/**
 * The running stand-ins. [appPort] null leaves the app out; port 0 picks a free port.
 */
class StandInServers private constructor(
    private val session: SessionServer?,
    private val api: WebApi?,
    private val app: AppServer?,
) {
    val apiUrl: String get() = api!!.url
    val sessionPort: Int get() = session!!.port
    val appPort: Int? get() = app?.port
    val hostsFile: Path get() = session!!.hostsFile
    val trustStore: Path get() = session!!.trustStore
    val trustStorePassword = SessionServer.PASSWORD

    /** Names whose join /auth/java/verify accepted. */
    val verifiedJoins: List<String> get() = api?.verifiedJoins.orEmpty()
    /** "textures packet: NAME", "name: QUERY" or "uuid: QUERY", one per user lookup. */
    val lookups: List<String> get() = api?.lookups.orEmpty()
    /** Bodies of the statistics uploads. */
    val statistics: List<JsonObject> get() = api?.statistics.orEmpty()
    /** Text frames the app received. */
    val appPackets: List<String> get() = app?.packets.orEmpty()
    /** "NAME (uuid)" for each token the app redeemed. */
    val appRedeemed: List<String> get() = app?.redeemed.orEmpty()
    /** Session id to the "channel:target" subscriptions it holds. */
    val subscriptions: Map<String, Set<String>>
        get() = api?.sessions.orEmpty().mapValues { (_, s) -> s.subscriptions.map { "${it.first}:${it.second}" }.toSet() }

    /** Sends an event as POST /push does, without a stored-state update; answers how many sessions got it. */
    fun push(type: String, target: String, data: JsonElement): Int = api!!.send(type, target, data)

    fun stop() {
        app?.stop(1000)
        api?.stop()
        session?.stop()
    }

    companion object {
        @JvmStatic
        fun start(
            dataFile: Path = defaultDataFile(),
            apiPort: Int = 8787,
            appPort: Int? = Integer.getInteger("mantle.app.port", 47950),
            sessionPort: Int = 443,
            stateDir: Path = Paths.get(System.getProperty("java.io.tmpdir"), "mantle-standins"),
        ): StandInServers {
            Files.createDirectories(stateDir)
            val store = Store(dataFile, stateDir.resolve("state.json"))
            val session = SessionServer(store, stateDir, sessionPort)
            val api = WebApi(store, session, apiPort)
            session.assetsUrl = "${api.url}/assets"
            val app = appPort?.let { AppServer(it, api.url).open() }
            return StandInServers(session, api, app)
        }

        /** Only the desktop app, redeeming tokens at [apiUrl]. */
        @JvmStatic
        fun startApp(appPort: Int, apiUrl: String) = StandInServers(null, null, AppServer(appPort, apiUrl).open())

        fun defaultDataFile(): Path =
            listOf("stubs/servers/data/data.json", "data/data.json").map { Paths.get(it) }.firstOrNull { Files.exists(it) }
                ?: Paths.get("stubs/servers/data/data.json")
    }
}

object Main {
    @JvmStatic
    fun main(args: Array<String>) {
        fun opt(name: String) = args.indexOf(name).takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }
        val apiPort = opt("--api-port")?.toInt() ?: 8787
        val appPort = opt("--app-port")?.toInt() ?: Integer.getInteger("mantle.app.port", 47950)
        val withApp = "--no-app" !in args

        val servers = StandInServers.start(
            dataFile = opt("--data")?.let { Paths.get(it) } ?: StandInServers.defaultDataFile(),
            apiPort = apiPort,
            appPort = if (withApp) appPort else null,
            sessionPort = opt("--session-port")?.toInt() ?: 443,
            stateDir = opt("--state-dir")?.let { Paths.get(it) } ?: Paths.get(System.getProperty("java.io.tmpdir"), "mantle-standins"),
        ).also {
            log("[api] listening on ${it.apiUrl}")
            log("[session] listening on https://${SessionServer.HOST}:${it.sessionPort}")
            log("[session] hosts file: ${it.hostsFile.toAbsolutePath()}")
            log("[session] trust store: ${it.trustStore.toAbsolutePath()} (password ${it.trustStorePassword})")
            log("game JVM flags: -Dmantle.baseurl=${it.apiUrl} -Djdk.net.hosts.file=${it.hostsFile.toAbsolutePath()} " +
                "-Djavax.net.ssl.trustStore=${it.trustStore.toAbsolutePath()} -Djavax.net.ssl.trustStorePassword=${it.trustStorePassword}")
        }
        Runtime.getRuntime().addShutdownHook(Thread { servers.stop() })
        Thread.currentThread().join()
    }
}
