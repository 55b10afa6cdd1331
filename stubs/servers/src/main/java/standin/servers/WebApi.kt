// Stand-in for the Mantle web API (MantleConstants.baseUrl): sign-in, the server-sent event session,
// users, wardrobe, statistics and the asset files; plus POST /push for a person trying things.
package standin.servers

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.OutputStream
import java.math.BigInteger
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

fun log(line: String) = println(line)

fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

fun HttpExchange.bodyJson(): JsonObject =
    runCatching { JsonParser.parseString(requestBody.readAllBytes().decodeToString()).asJsonObject }.getOrElse { JsonObject() }

fun HttpExchange.reply(code: Int, body: String?, type: String = "application/json") = reply(code, body?.toByteArray(), type)

fun HttpExchange.reply(code: Int, body: ByteArray?, type: String) {
    if (body != null) responseHeaders.set("Content-Type", type)
    sendResponseHeaders(code, if (body == null || body.isEmpty()) -1 else body.size.toLong())
    body?.let { responseBody.write(it) }
    close()
}

/** Runs [block], answering 500 when it throws. */
fun handle(ex: HttpExchange, block: () -> Unit) {
    try {
        block()
    } catch (t: Throwable) {
        log("[error] ${ex.requestMethod} ${ex.requestURI}: $t")
        runCatching { ex.reply(500, """{"error":"${t.javaClass.simpleName}"}""") }
    }
}

private fun token() = ByteArray(24).also { SecureRandom().nextBytes(it) }.let { Base64.getUrlEncoder().withoutPadding().encodeToString(it) }

class Session(val id: String, val uuid: String, private val out: OutputStream) {
    /** channel to target uuid */
    val subscriptions = CopyOnWriteArraySet<Pair<String, String>>()

    @Synchronized
    fun send(type: String?, data: String?): Boolean = try {
        out.write((if (type == null) ":\n" else "event: $type\ndata: $data\n\n").toByteArray())
        out.flush()
        true
    } catch (e: Exception) {
        false
    }

    fun close() = runCatching { out.close() }
}

class WebApi(private val store: Store, private val session: SessionServer, port: Int) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val url = "http://127.0.0.1:${server.address.port}"
    private val assetsUrl = "$url/assets"

    private val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()
    private val exchangeTokens = ConcurrentHashMap<String, String>()
    val sessions = ConcurrentHashMap<String, Session>()
    val verifiedJoins = CopyOnWriteArrayList<String>()
    val lookups = CopyOnWriteArrayList<String>()
    val statistics = CopyOnWriteArrayList<JsonObject>()
    private val heartbeat = Executors.newSingleThreadScheduledExecutor { Thread(it, "heartbeat").apply { isDaemon = true } }

    init {
        server.executor = Executors.newCachedThreadPool()
        server.createContext("/") { ex -> handle(ex) { route(ex) } }
        server.start()
        heartbeat.scheduleAtFixedRate({
            sessions.values.forEach { if (!it.send("heartbeat", System.currentTimeMillis().toString())) end(it) }
        }, 15, 15, TimeUnit.SECONDS)
        // A comment line (ignored by clients) every 2 s finds closed streams: the write after the peer left fails.
        heartbeat.scheduleAtFixedRate({ sessions.values.forEach { if (!it.send(null, null)) end(it) } }, 2, 2, TimeUnit.SECONDS)
    }

    fun stop() {
        heartbeat.shutdownNow()
        // Stopping first drops the open streams as a server that goes away does.
        server.stop(0)
        sessions.values.forEach { it.close() }
        sessions.clear()
    }

    private fun end(s: Session) {
        if (sessions.remove(s.id) != null) log("[api] session ${s.id} closed")
        s.close()
    }

    /** The uuid the `Authorization: MOD <jwt>` header belongs to, or null after answering 401. */
    private fun auth(ex: HttpExchange): String? {
        val jwt = ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("MOD ") }?.removePrefix("MOD ")
        val uuid = synchronized(store) { jwt?.let { store.jwts[it] } }
        if (uuid == null) ex.reply(401, """{"error":"Unauthorized"}""")
        return uuid
    }

    private fun route(ex: HttpExchange) {
        val method = ex.requestMethod
        val path = ex.requestURI.path
        when {
            method == "GET" && path == "/auth/java/key" -> ex.reply(200, keyPair.public.encoded, "application/octet-stream")
            method == "POST" && path == "/auth/java/verify" -> verify(ex)
            method == "GET" && path == "/auth/java/exchange" -> {
                val uuid = auth(ex) ?: return
                val token = token()
                exchangeTokens[token] = uuid
                ex.reply(200, gson.toJson(JsonObject().apply { addProperty("token", token) }))
            }
            method == "POST" && path == "/auth/app/redeem" -> {
                val uuid = ex.bodyJson().str("token")?.let { exchangeTokens.remove(it) }
                val user = uuid?.let { store.userByUuid(it) } ?: return ex.reply(404, """{"error":"Unknown token"}""")
                log("[api] app token redeemed for ${user.username}")
                ex.reply(200, gson.toJson(store.userJson(assetsUrl, user)))
            }
            method == "GET" && path == "/listener" -> listen(ex)
            method == "PUT" && path.startsWith("/listener/") && path.endsWith("/subscribe") -> subscribe(ex, true)
            method == "DELETE" && path.startsWith("/listener/") && path.endsWith("/unsubscribe") -> subscribe(ex, false)
            method == "POST" && path == "/users" -> {
                val body = ex.bodyJson()
                val profile = session.texturesProfile(body.str("texturePacket"), body.str("texturePacketSignature") ?: body.str("texturePacketSig"))
                lookupAnswer(ex, "textures packet", profile?.name ?: "(bad signature)", profile?.let { store.userByUuid(it.uuid) })
            }
            method == "GET" && path.startsWith("/users/search/") -> {
                val q = path.removePrefix("/users/search/")
                if (dashed(q) != null) lookupAnswer(ex, "uuid", q, store.userByUuid(q))
                else lookupAnswer(ex, "name", q, store.userByName(q))
            }
            method == "GET" && path == "/wardrobe" -> {
                val user = auth(ex)?.let { store.userByUuid(it) } ?: return
                ex.reply(200, gson.toJson(store.wardrobeJson(assetsUrl, user)))
            }
            method == "PATCH" && path == "/wardrobe" -> patchWardrobe(ex)
            method == "POST" && path == "/statistics" -> {
                val user = auth(ex)?.let { store.userByUuid(it) } ?: return
                val body = ex.bodyJson()
                statistics += body
                log("[api] statistics from ${user.username}: $body")
                ex.reply(200, "{}")
            }
            method == "POST" && path == "/push" -> push(ex)
            method == "GET" && path.startsWith("/assets/") -> asset(ex, path.removePrefix("/assets/"))
            else -> ex.reply(404, """{"error":"Not Found"}""")
        }
    }

    /** Checks the join as a Minecraft server does: the server hash of secret and key, joined by that name's profile. */
    private fun verify(ex: HttpExchange) {
        val body = ex.bodyJson()
        val name = body.str("username")
        val profile = name?.let { store.profileByName(it) }
        val secret = runCatching { Base64.getDecoder().decode(body.str("secret")) }.getOrNull()
        val hash = secret?.let {
            BigInteger(MessageDigest.getInstance("SHA-1").run { update(it); update(keyPair.public.encoded); digest() }).toString(16)
        }
        val joined = profile != null && session.joins.any { it.uuid == dashed(profile.uuid) && it.serverId == hash }
        val textures = session.texturesProfile(body.str("texturePacket"), body.str("texturePacketSignature"))
        if (profile == null || !joined || textures !== profile) {
            log("[api] join refused for $name (${if (!joined) "no session join with that server hash" else "bad textures property"})")
            return ex.reply(403, """{"error":"Forbidden"}""")
        }
        val user = store.userFor(profile)
        val jwt = token()
        synchronized(store) { store.jwts[jwt] = user.uuid }
        store.save()
        verifiedJoins += profile.name
        log("[api] verified join for ${profile.name}")
        ex.reply(200, gson.toJson(JsonObject().apply {
            addProperty("jwt", jwt)
            add("user", store.userJson(assetsUrl, user))
        }))
    }

    private fun lookupAnswer(ex: HttpExchange, by: String, query: String, user: User?) {
        lookups += "$by: $query"
        log("[api] lookup by $by: $query -> ${if (user != null) "found" else "not found"}")
        if (user == null) ex.reply(404, """{"error":"Not Found"}""") else ex.reply(200, gson.toJson(store.userJson(assetsUrl, user)))
    }

    private fun listen(ex: HttpExchange) {
        val uuid = auth(ex) ?: return
        ex.responseHeaders.set("Content-Type", "text/event-stream")
        ex.responseHeaders.set("Cache-Control", "no-cache")
        ex.sendResponseHeaders(200, 0)
        val s = Session(token().take(12), uuid, ex.responseBody)
        sessions[s.id] = s
        log("[api] session ${s.id} opened for ${store.userByUuid(uuid)?.username ?: uuid}")
        if (!s.send("id", s.id)) end(s)
    }

    private fun subscribe(ex: HttpExchange, add: Boolean) {
        auth(ex) ?: return
        val s = sessions[ex.requestURI.path.split('/')[2]] ?: return ex.reply(404, """{"error":"Unknown session"}""")
        val answer = JsonArray()
        ex.bodyJson().get("subscriptions")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { e ->
            val sub = e.takeIf { it.isJsonObject }?.asJsonObject ?: return@forEach
            val channel = sub.str("channel") ?: return@forEach
            val targets = sub.get("targets")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
            val changed = targets.filter { if (add) s.subscriptions.add(channel to it) else s.subscriptions.remove(channel to it) }
            if (changed.isNotEmpty()) answer.add(JsonObject().apply {
                addProperty("channel", channel)
                add("targets", gson.toJsonTree(changed))
            })
        }
        log("[api] session ${s.id} ${if (add) "subscribed to" else "unsubscribed from"} $answer; holds ${s.subscriptions.map { "${it.first}:${it.second}" }}")
        ex.reply(200, gson.toJson(answer))
    }

    /** Sends event [type] to each session subscribed to its channel for [target]; answers how many got it. */
    fun send(type: String, target: String, data: JsonElement): Int {
        val channel = if (type == "notification") "notifications" else type
        val t = dashed(target) ?: target
        var count = 0
        sessions.values.filter { s -> s.subscriptions.any { it.first == channel && (dashed(it.second) ?: it.second) == t } }.forEach {
            if (it.send(type, gson.toJson(data))) count++ else end(it)
        }
        log("[api] event $type for $t reached $count session(s)")
        return count
    }

    private fun patchWardrobe(ex: HttpExchange) {
        val user = auth(ex)?.let { store.userByUuid(it) } ?: return
        val body = ex.bodyJson()
        val slots = listOf("cape", "model1", "model2").filter { body.has(it) }
        for (slot in slots) {
            val id = body.str(slot) ?: continue
            val item = store.item(id)
            val kind = if (slot == "cape") "cape" else "model"
            if (item == null || item.type != kind || user.wardrobe.none { it.id == id }) {
                log("[api] wardrobe change refused for ${user.username}: $id in $slot")
                return ex.reply(400, """{"error":"$id is not an owned $kind"}""")
            }
        }
        synchronized(store) {
            slots.forEach { slot ->
                val id = body.str(slot)
                when (slot) {
                    "cape" -> user.equipped.cape = id
                    "model1" -> user.equipped.model1 = id
                    else -> user.equipped.model2 = id
                }
            }
        }
        store.save()
        log("[api] ${user.username} equipped cape=${user.equipped.cape} model1=${user.equipped.model1} model2=${user.equipped.model2}")
        val userJson = store.userJson(assetsUrl, user)
        ex.reply(200, gson.toJson(userJson))
        send("user_update", user.uuid, userJson)
        send("user_wardrobe_update", user.uuid, JsonObject().apply { add("wardrobe", store.wardrobeJson(assetsUrl, user)) })
    }

    /**
     * `{"type","target","data"}`. For the user events a missing data is made from the stored user;
     * a wallet's gems and a wardrobe given as item ids are stored first.
     */
    private fun push(ex: HttpExchange) {
        val body = ex.bodyJson()
        val type = body.str("type")
        val target = body.str("target")
        if (type == null || target == null) return ex.reply(400, """{"error":"type and target are required"}""")
        val data = body.get("data")?.takeIf { it.isJsonObject }?.asJsonObject
        val user = store.userByUuid(target)
        val event: JsonElement = if (user == null) data ?: JsonObject() else synchronized(store) {
            when (type) {
                "user_wallet_update" -> {
                    data?.get("gems")?.asInt?.let { user.gems = it }
                    JsonObject().apply { addProperty("gems", user.gems) }
                }
                "user_update" -> data ?: store.userJson(assetsUrl, user)
                "user_wardrobe_update" -> {
                    val items = data?.get("wardrobe")?.takeIf { it.isJsonArray }?.asJsonArray
                    if (items != null && items.all { it.isJsonPrimitive }) {
                        user.wardrobe = items.map { id -> user.wardrobe.find { it.id == id.asString } ?: OwnedItem(id.asString, System.currentTimeMillis()) }.toMutableList()
                    }
                    if (items == null || items.all { it.isJsonPrimitive }) JsonObject().apply { add("wardrobe", store.wardrobeJson(assetsUrl, user)) } else data
                }
                else -> data ?: JsonObject()
            }
        }
        store.save()
        val count = send(type, target, event)
        ex.reply(200, gson.toJson(JsonObject().apply { addProperty("sessions", count) }))
    }

    private fun asset(ex: HttpExchange, rel: String) {
        val file = store.assetsDir.resolve(rel).normalize()
        if (!file.startsWith(store.assetsDir) || !Files.isRegularFile(file)) return ex.reply(404, """{"error":"Not Found"}""")
        val type = when {
            rel.endsWith(".png") -> "image/png"
            rel.endsWith(".json") -> "application/json"
            else -> "application/octet-stream"
        }
        ex.reply(200, Files.readAllBytes(file), type)
    }
}
