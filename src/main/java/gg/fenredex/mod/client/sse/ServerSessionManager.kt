/*
 * Keeps one server-sent-event stream open to the backend's listener endpoint and manages the
 * subscriptions tied to that stream's session. The stream's first "id" event sets sessionId, and
 * only then do subscribeTo and unsubscribeFrom send PUT or DELETE requests to the session's URL.
 * Until a session exists, those calls go into queuedSubscriptions, and handleQueue replays them
 * once the id arrives. On close or failure, every confirmed subscription is queued again as a
 * SUBSCRIBE and sessionId is blanked. A close then reopens the stream at once, while a failure
 * launches a reconnect job. connectionState is true only between onOpen and the next close or
 * failure.
 */
package gg.fenredex.mod.client.sse

import dev.deftu.eventbus.on

import gg.essential.elementa.state.BasicState
import gg.fenredex.mod.MantleConstants
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.auth.AuthenticationManager
import gg.fenredex.mod.client.events.AuthEvent
import gg.fenredex.mod.client.events.UserWalletUpdateEvent
import gg.fenredex.mod.client.events.UserWardrobeUpdateEvent
import gg.fenredex.mod.client.notifications.Notification
import gg.fenredex.mod.client.notifications.NotificationManager
import gg.fenredex.mod.client.notifications.actions.UrlNotificationAction
import gg.fenredex.mod.client.user.UserCacheManager
import gg.fenredex.mod.client.user.WardrobeCacheManager
import gg.fenredex.mod.client.utils.ReconnectHandler
import gg.fenredex.mod.client.utils.gson
import gg.fenredex.mod.lib.okhttp3.MediaType.Companion.toMediaType
import gg.fenredex.mod.lib.okhttp3.Request
import gg.fenredex.mod.lib.okhttp3.RequestBody.Companion.toRequestBody
import gg.fenredex.mod.lib.okhttp3.Response
import gg.fenredex.mod.lib.okhttp3.sse.EventSource
import gg.fenredex.mod.lib.okhttp3.sse.EventSourceListener
import gg.fenredex.mod.lib.okhttp3.sse.EventSources
import gg.fenredex.mod.ssl.SslLoader
import gg.fenredex.mod.utils.AuthScope
import gg.fenredex.mod.utils.buildJsonArray
import gg.fenredex.mod.utils.buildJsonObject
import gg.fenredex.mod.utils.executeAsync
import gg.fenredex.mod.utils.http
import gg.fenredex.mod.utils.isValidJson
import gg.fenredex.mod.utils.maybeGetJsonArray
import gg.fenredex.mod.utils.parseJson
import gg.fenredex.mod.utils.withAuth
import gg.fenredex.mod.utils.TesterEnvironment

import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.apache.logging.log4j.LogManager

object ServerSessionManager {
    private val logger = LogManager.getLogger()
    /**
     * Derived from the shared http client, but with the custom SSL context and one-minute connect
     * and read timeouts. A stream that sends nothing, not even a heartbeat, for longer than the
     * read timeout ends in onFailure.
     */
    private val factory: EventSource.Factory = EventSources.createFactory(
        http.newBuilder().sslSocketFactory(SslLoader.ctx.socketFactory, SslLoader.trustManager)
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES).build()
    )
    /**
     * The only live stream, replaced by openEventSource, which cancels the previous one first.
     */
    private var eventSource: EventSource? = null
    /**
     * Checked by reconnect so that at most one active reconnect job runs at a time.
     */
    private var reconnectJob: Job? = null
    // Declared before the reconnect handler, which listens to it.
    val connectionState = BasicState(false)
    private val reconnectHandler = ReconnectHandler()
    /**
     * Set by reconnect and cleared in onOpen. While it is true, onFailure skips its notification,
     * and onOpen shows a "reconnected" notification instead.
     */
    private var reconnecting = false
    /**
     * Stays uninitialized until the first "id" event, and is reset to "" on close or failure;
     * hasSession treats both states as having no session.
     */
    private lateinit var sessionId: String
    /**
     * Pairs of an operation and a subscription waiting for a session; being a set, an identical
     * pair is stored only once.
     */
    private val queuedSubscriptions = CopyOnWriteArraySet<Pair<QueuedSubscriptionType, SessionSubscription>>()
    /**
     * The subscriptions the server confirmed, built from the sets that subscriptionRequest
     * returns.
     */
    private val subscriptions = CopyOnWriteArraySet<SessionSubscription>()

    fun initialize() {
        val jwt = AuthenticationManager.jwt ?: run {
            // Wait for authentication, then open the session once and stop listening.
            var unsubscribe: () -> Unit = {}
            // The lambda calls the unsubscribe function that on returns, so the listener fires
            // once. It assumes the jwt is set by the time AuthEvent is posted.
            unsubscribe = Mantle.eventBus.on<AuthEvent> {
                openEventSource(AuthenticationManager.jwt!!)

                unsubscribe()
            }

            return
        }

        openEventSource(jwt)
    }

    /**
     * Does nothing while an earlier reconnect job is still active. Otherwise it marks the manager
     * as reconnecting before the job starts, so onFailure and onOpen see the flag.
     */
    fun reconnect() {
        if (reconnectJob?.isActive == true) {
            return
        }

        reconnecting = true
        reconnectJob = reconnectScope.launch {
            with(reconnectHandler) {
                reconnectAttempt()
            }
        }
    }

    /**
     * The set the server returns is added, not the set requested. For example, asking for {A} with
     * a reply of [A, B] adds both A and B.
     */
    suspend fun subscribeTo(subscriptions: Set<SessionSubscription>) {
        if (hasSession()) {
            this.subscriptions += subscriptionRequest("subscribe", subscriptions, true)
        } else {
            queuedSubscriptions += subscriptions.map { QueuedSubscriptionType.SUBSCRIBE to it }
        }
    }

    /**
     * Without a session, a pending SUBSCRIBE for any item in the set makes it drop all such
     * matching entries and queue nothing. Otherwise every item is queued as an UNSUBSCRIBE.
     */
    suspend fun unsubscribeFrom(subscriptions: Set<SessionSubscription>) {
        if (hasSession()) {
            this.subscriptions -= subscriptionRequest("unsubscribe", subscriptions, false)
        } else {
            if (queuedSubscriptions.any { it.first == QueuedSubscriptionType.SUBSCRIBE && it.second in subscriptions }) {
                // Remove from the existing queue in case it was never processed.
                queuedSubscriptions.removeAll { it.first == QueuedSubscriptionType.SUBSCRIBE && it.second in subscriptions }
            } else {
                queuedSubscriptions += subscriptions.map { QueuedSubscriptionType.UNSUBSCRIBE to it }
            }
        }
    }

    /**
     * Needs an initialized sessionId and a non-null jwt. It sends {"subscriptions": [...]} with
     * each item serialized by gson. It returns the array in the reply as a set, or throws if the
     * body is absent or parses to null.
     */
    private suspend fun subscriptionRequest(endpoint: String, subscriptions: Set<SessionSubscription>, put: Boolean): Set<SessionSubscription> {
        TesterEnvironment.printIfTester("${if (!put) "Unsubscribing from" else "Subscribing to"} ${subscriptions.joinToString(", ") { it.toString() }}...")

        val request = Request.Builder()
            .url("${MantleConstants.baseUrl}/listener/$sessionId/${endpoint}")
            .withAuth(AuthScope.MOD, AuthenticationManager.jwt!!)

        val content = gson.toJson(buildJsonObject {
            add("subscriptions", buildJsonArray {
                subscriptions.forEach { add(gson.toJsonTree(it)) }
            })
        }).toRequestBody("application/json".toMediaType())

        // The same JSON body goes with either verb: put selects PUT, otherwise DELETE.
        if (put) request.put(content) else request.delete(content)

        // Suspends the calling coroutine until the response arrives, so subscribeTo and
        // unsubscribeFrom must be called from a coroutine.
        val response = http.newCall(request.build()).executeAsync()
        response.body?.string()?.let { responseBody ->
            TesterEnvironment.runIfTester { TesterEnvironment.print(responseBody) }

            gson.fromJson(responseBody, Array<SessionSubscription>::class.java)?.let {
                val subscriptionSet = it.toSet()
                TesterEnvironment.runIfTester { TesterEnvironment.print("Subscriptions: ${subscriptionSet.joinToString(", ")}") }

                return subscriptionSet
            }
        }

        throw IllegalStateException("Failed to update subscriptions!")
    }

    fun hasSession(): Boolean {
        return this::sessionId.isInitialized && sessionId.isNotEmpty()
    }

    /**
     * Each call builds a fresh listener, and the stream authenticates with the jwt passed in, not
     * one read later.
     */
    private fun openEventSource(jwt: String) {
        eventSource?.cancel()
        eventSource = factory.newEventSource(
            Request.Builder()
                .url("${MantleConstants.baseUrl}/listener")
                .withAuth(AuthScope.MOD, jwt)
                .get()
                .build()
                , ServerSessionListener()
        )
    }

    enum class QueuedSubscriptionType {
        SUBSCRIBE, UNSUBSCRIBE
    }

    private class ServerSessionListener : EventSourceListener() {
        override fun onOpen(eventSource: EventSource, response: Response) {
            TesterEnvironment.printIfTesterAndInfo(logger, "Server session opened!")
            // A new stream has no server-side subscriptions yet. The earlier ones were already
            // moved to the queue by onClosed or onFailure and are resent after the "id" event.
            subscriptions.clear()

            if (reconnecting) {
                NotificationManager.push(
                    Notification(
                    "Reconnected to Cloak server!",
                    "Keep playing to earn more rewards!")
                )

                reconnecting = false
            }

            connectionState.set(true)
        }

        override fun onClosed(eventSource: EventSource) {
            TesterEnvironment.printIfTesterAndInfo(logger, "Server session closed! Going to restart soon")

            // Re-queued as SUBSCRIBE so that handleQueue restores them once the next session id
            // arrives.
            queuedSubscriptions += subscriptions.map { QueuedSubscriptionType.SUBSCRIBE to it }

            connectionState.set(false)
            // Blanking the id makes hasSession false, so calls made before the new id arrives are
            // queued rather than sent to a dead session.
            sessionId = ""
            // Reopens right away with the current jwt, or waits for the next AuthEvent if there is
            // none.
            initialize()
        }

        override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
            TesterEnvironment.runIfTester { TesterEnvironment.print("$type: $data") }

            when (type) {
                "user_wallet_update" -> {
                    val wallet = UserCacheManager.createWallet(data)
                    if (wallet != null) {
                        Mantle.eventBus.post(UserWalletUpdateEvent(wallet))
                    }
                }

                "user_update" -> {
                    val user = UserCacheManager.createUser(data)
                    if (user != null) {
                        UserCacheManager.updateFromServer(user)
                    }
                }

                "id" -> {
                    // Setting the id first matters: handleQueue's launched calls check hasSession
                    // and would otherwise queue the items again.
                    sessionId = data

                    handleQueue()
                }

                "heartbeat" -> TesterEnvironment.runIfTester { TesterEnvironment.print("Heartbeat received") }

                "notification" -> NotificationManager.pushString(data)

                "user_wardrobe_update" -> {
                    // Invalid JSON, a non-object root or a missing "wardrobe" array each return
                    // before any event is posted.
                    if (!data.isValidJson()) return

                    val wardrobe = data.parseJson().run {
                        if (!isJsonObject) return

                        val wardrobesArray = asJsonObject.maybeGetJsonArray("wardrobe") ?: return
                        WardrobeCacheManager.createWardrobe(wardrobesArray)
                    }

                    Mantle.eventBus.post(UserWardrobeUpdateEvent(wardrobe))
                }
                else -> TesterEnvironment.runIfTester { TesterEnvironment.print("Unknown event type: $type") }
            }
        }

        override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
            if (t != null) {
                TesterEnvironment.printIfTesterAndError(logger, "Server session failed! Going to restart soon", t)
            } else {
                TesterEnvironment.printIfTesterAndError(logger, "Server session failed! Going to restart soon")
            }

            queuedSubscriptions += subscriptions.map { QueuedSubscriptionType.SUBSCRIBE to it }

            // Only a failure outside a reconnect attempt shows this notification, so repeated
            // failures during a reconnect stay quiet.
            if (!reconnecting) {
                NotificationManager.push(Notification(
                    "Server session failed!",
                    "Please report this in the Cloak Discord server!",
                    action = UrlNotificationAction()
                        .withData("https://support.cloak.example")
                ))
            }

            connectionState.set(false)
            sessionId = ""

            // Unlike onClosed, recovery goes through the reconnect job rather than calling
            // initialize directly.
            reconnect()
        }

        private fun handleQueue() {
            if (queuedSubscriptions.isEmpty()) return
            TesterEnvironment.runIfTester { TesterEnvironment.print("Handling queued subscriptions...") }

            // Snapshots both kinds and clears the queue before launching, so the launched calls,
            // which now see a session, send requests instead of re-queuing. Subscribes and
            // unsubscribes run in separate coroutines, so their relative order is not fixed.
            val subscribeCopy = queuedSubscriptions.filter { it.first == QueuedSubscriptionType.SUBSCRIBE }
            val unsubscribeCopy = queuedSubscriptions.filter { it.first == QueuedSubscriptionType.UNSUBSCRIBE }
            queuedSubscriptions.clear()

            if (subscribeCopy.isNotEmpty()) {
                queuedSubscriptionScope.launch {
                    subscribeTo(subscribeCopy.map { it.second }.toSet())
                }
            }

            if (unsubscribeCopy.isNotEmpty()) {
                queuedSubscriptionScope.launch {
                    unsubscribeFrom(unsubscribeCopy.map { it.second }.toSet())
                }
            }
        }
    }
}
