// Stand-in for the Mantle desktop app: the WebSocket the mod's local connection reaches on
// 127.0.0.1. It prints every packet and redeems the token of an auth packet at the web API.
package standin.servers

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetSocketAddress
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

class AppServer(port: Int, private val apiUrl: String) : WebSocketServer(InetSocketAddress("127.0.0.1", port)) {
    val packets = CopyOnWriteArrayList<String>()
    /** "NAME (uuid)" of each token redeemed at the web API. */
    val redeemed = CopyOnWriteArrayList<String>()
    private val started = CountDownLatch(1)
    private var failure: Exception? = null
    private val http = HttpClient.newHttpClient()

    init {
        isReuseAddr = true
    }

    /** Starts and waits until the port is bound. */
    fun open(): AppServer {
        start()
        check(started.await(10, TimeUnit.SECONDS)) { "app did not start" }
        failure?.let { throw it }
        log("[app] listening on ws://127.0.0.1:$port")
        return this
    }

    override fun onStart() = started.countDown()

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) = log("[app] connection from ${conn.remoteSocketAddress}")

    override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) = log("[app] connection closed ($code $reason)")

    override fun onError(conn: WebSocket?, ex: Exception) {
        log("[app] error: $ex")
        if (conn == null) {
            failure = ex
            started.countDown()
        }
    }

    override fun onMessage(conn: WebSocket, message: String) {
        log("[app] packet: $message")
        packets += message
        val packet = runCatching { JsonParser.parseString(message).asJsonObject }.getOrNull() ?: return
        if (packet.str("type") != "auth") return
        val code = packet.get("data")?.takeIf { it.isJsonObject }?.asJsonObject?.str("tokenExchangeCode")
            ?: return log("[app] auth packet without tokenExchangeCode")
        redeem(code)
    }

    private fun redeem(code: String) {
        val body = gson.toJson(JsonObject().apply { addProperty("token", code) })
        val response = try {
            http.send(
                HttpRequest.newBuilder(URI.create("$apiUrl/auth/app/redeem"))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body)).build(),
                HttpResponse.BodyHandlers.ofString()
            )
        } catch (e: Exception) {
            return log("[app] could not reach the web API at $apiUrl: $e")
        }
        if (response.statusCode() != 200) return log("[app] token refused: HTTP ${response.statusCode()} ${response.body()}")
        val user = JsonParser.parseString(response.body()).asJsonObject
        val who = "${user.str("username")} (${user.str("uuid")})"
        redeemed += who
        log("[app] token belongs to $who")
    }
}
