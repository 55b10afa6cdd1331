package gg.fenredex.mod.client.notifications

/**
 * Duration is in milliseconds; the action, if any, runs when the notification is clicked.
 */
class Notification(
    val title: String,
    val message: String,
    val duration: Int = 5000,
    val action: NotificationAction<*>? = null
)
