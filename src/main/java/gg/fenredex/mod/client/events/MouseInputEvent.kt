/*
 * Mouse press or release with position and screen; listeners may cancel it.
 */
package gg.fenredex.mod.client.events

import net.minecraft.client.gui.screens.Screen

data class MouseInputEvent(
    val screen: Screen?,
    val button: Int,
    val action: MouseAction,
    val x: Double,
    val y: Double
) {
    var isCancelled: Boolean = false
}
