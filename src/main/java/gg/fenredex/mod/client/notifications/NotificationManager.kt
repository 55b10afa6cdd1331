/*
 * Routes notifications to an on-screen overlay that shows at most three at a time, and holds the
 * rest in a queue that is drained one per removed notification component. After initialize, render
 * ticks and mouse presses and releases are forwarded to the overlay. Initialize also registers the
 * URL action and subscribes to the "notifications" session topic for the player's profile id.
 * Incoming JSON flows from pushString to pushDeserialized to pushInternal, while push sends a
 * packet over the local connection when the game isn't active.
 */
package gg.fenredex.mod.client.notifications

import com.google.gson.JsonElement

import dev.deftu.eventbus.on

import gg.essential.elementa.utils.ObservableRemoveEvent
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.connection.LocalConnectionManager
import gg.fenredex.mod.client.connection.impl.ActionPacket
import gg.fenredex.mod.client.connection.impl.NotificationPacket
import gg.fenredex.mod.client.events.MouseAction
import gg.fenredex.mod.client.events.MouseInputEvent
import gg.fenredex.mod.client.events.RenderTickEvent
import gg.fenredex.mod.client.notifications.actions.UrlNotificationAction
import gg.fenredex.mod.client.sse.ServerSessionManager
import gg.fenredex.mod.client.sse.SessionSubscription
import gg.fenredex.mod.client.utils.MinecraftUtils
import gg.fenredex.mod.utils.parseJson

import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.launch

object NotificationManager {

    /**
     * Guards initialize so that listeners, the observer and action registration are set up once,
     * and it is set only after all setup steps have run.
     */
    private var initialized = false

    private val actionRegistry = mutableListOf<NotificationAction<*>>()
    private val overlay: NotificationOverlay = NotificationOverlay()

    fun getOverlay() = overlay

    val queuedNotifications = ConcurrentLinkedQueue<Notification>()

    fun initialize() {
        if (initialized) return

        registerAction(UrlNotificationAction())

        Mantle.eventBus.on<RenderTickEvent> {
            overlay.render(it.stack)
        }

        Mantle.eventBus.on<MouseInputEvent> {
            when (it.action) {
                MouseAction.PRESS -> overlay.mouseClick(it.x, it.y, it.button)
                MouseAction.RELEASE -> overlay.mouseRelease()
                else -> Unit
            }
        }

        // Each removal of a NotificationComponent frees a slot, so one queued notification is
        // polled and passed to pushInternal, which requeues it if three are still active.
        overlay.container.children.addObserver { _, arg ->
            if (arg !is ObservableRemoveEvent<*>) return@addObserver //received when element removed

            if (arg.element.value == null || arg.element.value !is NotificationComponent) return@addObserver
            val notification = queuedNotifications.poll() ?: return@addObserver

            pushInternal(notification)
        }

        serverSubscriptionScope.launch {
            ServerSessionManager.subscribeTo(
                setOf(
                    SessionSubscription("notifications", setOf(MinecraftUtils.profileId.toString()))
                )
            )
        }

        initialized = true
    }

    fun push(notification: Notification) {
        if (MinecraftUtils.isGameActive()) {
            pushInternal(notification)
            return
        }

        LocalConnectionManager.connection.send(NotificationPacket(notification))
    }

    fun pushDeserialized(title: String, message: String, duration: Int, action: Pair<String, JsonElement>?) {
        // With no action or an unregistered type, registeredAction is null and the notification is
        // built without an action.
        val registeredAction = actionRegistry.find { it.type == action?.first }
        val notification = Notification(title, message, duration, action = registeredAction?.withDeserialized(action?.second))

        pushInternal(notification)
    }

    fun pushString(data: String) {
        val obj = data.parseJson()

        if(!obj.isJsonObject) return

        val rawData = obj.asJsonObject
        val title = rawData["title"]?.asString ?: return
        val message = rawData["message"]?.asString ?: return
        // Duration defaults to 5000 when absent, while a missing title or message drops the whole
        // payload.
        val duration = rawData["duration"]?.asInt ?: 5000
        // Action stays null unless both type and data are present, so {"type":"x"} yields no
        // action.
        val action = rawData["action"]?.asJsonObject?.let { actionData ->
            val type = actionData["type"]?.asString ?: return@let null
            val data = actionData["data"] ?: return@let null
            type to data
        }

        pushDeserialized(title, message, duration, action)
    }

    /**
     * Actions found in the registry run locally, and any other action is sent over the local
     * connection as an ActionPacket.
     */
    fun run(action: NotificationAction<*>) {
        if(!actionRegistry.contains(action))
            LocalConnectionManager.connection.send(ActionPacket(action))
        else
            action.run()
    }

    fun <T> registerAction(action: NotificationAction<T>) {
        actionRegistry.add(action)
    }

    private fun pushInternal(notification: Notification) {
        // Three active notifications is the cap, so a fourth push waits in queuedNotifications
        // until one is removed.
        if(overlay.getActiveNotifications().size >= 3) {
            queuedNotifications.add(notification)
        } else {
            overlay.push(notification)
        }
    }
}
