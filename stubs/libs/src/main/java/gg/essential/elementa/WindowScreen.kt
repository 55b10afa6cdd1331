// Stand-in for Elementa's WindowScreen: a UScreen holding a Window, which it draws and gives the keys and clicks.
package gg.essential.elementa

import gg.essential.elementa.components.Window
import gg.essential.universal.UMatrixStack
import gg.essential.universal.UScreen

abstract class WindowScreen(version: ElementaVersion, val drawDefaultBackground: Boolean = true) : UScreen() {
    val window = Window(version)

    /**
     * drawDefaultBackground is ignored here; Elementa draws the background first.
     */
    override fun onDrawScreen(matrixStack: UMatrixStack, mouseX: Int, mouseY: Int, partialTicks: Float) = window.draw(matrixStack)

    override fun onKeyPressed(keyCode: Int, typedChar: Char, modifiers: Int) = window.keyType(typedChar, keyCode)

    override fun onMouseClicked(mouseX: Double, mouseY: Double, mouseButton: Int) = window.mouseClick(mouseX, mouseY, mouseButton)

    override fun onMouseReleased(mouseX: Double, mouseY: Double, mouseButton: Int) = window.mouseRelease()
}
