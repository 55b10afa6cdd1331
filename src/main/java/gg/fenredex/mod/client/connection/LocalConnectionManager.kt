/*
 * One connect attempt starts from initialize. The Listener stores each opened socket in the shared
 * LocalConnection and sets connectionState, then starts client authentication over that
 * connection. Every close or failure clears both and schedules the next attempt on the IO scope
 * after RETRY_DELAY, which makes the retries an endless loop.
 */
package gg.fenredex.mod.client.connection

import gg.essential.elementa.state.BasicState
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.Response
import gg.fenredex.mod.lib.okhttp3.WebSocket
import gg.fenredex.mod.lib.okhttp3.WebSocketListener
import gg.fenredex.mod.utils.http
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.apache.logging.log4j.LogManager

/**
 * Keeps a WebSocket open to the Mantle desktop app on this machine, trying again every few
 * seconds while the app is not there.
 */
object LocalConnectionManager {
    private const val RETRY_DELAY = 5_000L

    private val logger = LogManager.getLogger()
    private val retryScope = CoroutineScope(Dispatchers.IO)
    /**
     * The mantle.app.port system property picks the port; when it is missing or not an integer,
     * 47950 is used.
     */
    private val port = System.getProperty("mantle.app.port")?.toIntOrNull() ?: 47950

    private var initialized = false

    val connection = LocalConnection()

    // True while connected.
    val connectionState = BasicState(false)

    /**
     * Stays true after a disconnect, so it tells apart "never reached the app" from "lost it".
     */
    var hasConnectedPreviously = false
        private set

    fun initialize() {
        if (initialized) return
        initialized = true

        connect()
    }

    fun isConnected() = connectionState.get()

    private fun connect() {
        http.newWebSocket(Request.Builder().url("ws://127.0.0.1:$port").build(), Listener)
    }

    private fun reconnectLater() {
        // The message is logged only on the drop from connected, so repeated refused attempts
        // don't log every 5 seconds.
        if (connectionState.get()) logger.info("Mantle app disconnected, trying again every few seconds")
        connection.socket = null
        connectionState.set(false)

        retryScope.launch {
            delay(RETRY_DELAY)
            connect()
        }
    }

    private object Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            logger.info("Connected to the Mantle app")
            connection.socket = webSocket
            hasConnectedPreviously = true
            connectionState.set(true)

            AuthenticationManager.beginClientSetup(connection)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the app's close with the normal code 1000; the onClosed call that follows
            // schedules the reconnect.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = reconnectLater()

        /**
         * A refused connect lands here too, so each failed attempt schedules the next one 5
         * seconds later.
         */
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = reconnectLater()
    }
}
