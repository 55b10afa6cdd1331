/*
 * Forwards a notification to the desktop app as a "notification" packet. Title, message and
 * duration become one JSON property each, in that order.
 */
package gg.fenredex.mod.client.connection.impl

import com.google.gson.JsonObject
import gg.fenredex.mod.client.connection.Packet
import gg.fenredex.mod.client.notifications.Notification

class NotificationPacket(private val notification: Notification) : Packet("notification") {
    override fun data() = JsonObject().apply {
        addProperty("title", notification.title)
        addProperty("message", notification.message)
        addProperty("duration", notification.duration)
    }
}
