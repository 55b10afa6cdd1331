/*
 * Notification action that opens its URL in the desktop browser when run.
 */
package gg.fenredex.mod.client.notifications.actions

import com.google.gson.JsonElement
import gg.essential.universal.UDesktop
import gg.fenredex.mod.client.notifications.NotificationAction
import java.net.URI

class UrlNotificationAction(url: String? = null) : NotificationAction<String>(url) {
    override val type = "url"

    override fun withData(data: String) = UrlNotificationAction(data)

    /**
     * A missing element throws, so a url action is never built without a url.
     */
    override fun deserialize(json: JsonElement?): String = json?.asString ?: throw IllegalArgumentException("A url action needs a url")

    override fun run() {
        // The registered instance has null data, so running it does nothing.
        data?.let { UDesktop.browse(URI(it)) }
    }
}
