/*
 * Wraps a notification action for the desktop app; the packet's data is the action's own JSON.
 */
package gg.fenredex.mod.client.connection.impl

import gg.fenredex.mod.client.connection.Packet
import gg.fenredex.mod.client.notifications.NotificationAction

class ActionPacket(private val action: NotificationAction<*>) : Packet("action") {
    override fun data() = action.toJson()
}
