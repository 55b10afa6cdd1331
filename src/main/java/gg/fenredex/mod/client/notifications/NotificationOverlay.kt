package gg.fenredex.mod.client.notifications

import gg.essential.elementa.ElementaVersion
import gg.essential.elementa.components.UIContainer
import gg.essential.elementa.components.Window
import gg.essential.elementa.constraints.SiblingConstraint
import gg.essential.elementa.dsl.childOf
import gg.essential.elementa.dsl.constrain
import gg.essential.elementa.dsl.percent
import gg.essential.elementa.dsl.pixels
import gg.essential.universal.UMatrixStack

/**
 * Draws over every screen and the game; notifications stack down the top right corner.
 */
class NotificationOverlay : Window(ElementaVersion.V5) {
    // A NotificationComponent leaves this container when it hides itself after its swipe out.
    val container = UIContainer().constrain {
        // Sits 5 pixels from the right edge, since the true flag measures from the opposite side,
        // and 5 pixels from the top.
        x = 5.pixels(true)
        y = 5.pixels
        width = NotificationComponent.WIDTH.pixels
        height = 100.percent
    } childOf this

    fun push(notification: Notification) {
        val component = NotificationComponent(notification).constrain {
            // Each new notification is placed 5 pixels below the last one still in the container.
            y = SiblingConstraint(5f)
        } childOf container
        component.startSwipeInAnimation()
    }

    fun getActiveNotifications() = container.children.filterIsInstance<NotificationComponent>()

    fun render(stack: UMatrixStack) = draw(stack)
}
