// Stand-in for UniversalCraft's UScreen: a Minecraft Screen whose render, key and mouse calls arrive as
// the on* hooks below, and the current screen of the Minecraft client.
package gg.essential.universal

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.TextComponent

abstract class UScreen : Screen(TextComponent("")) {

    open fun onDrawScreen(matrixStack: UMatrixStack, mouseX: Int, mouseY: Int, partialTicks: Float) {}

    open fun onKeyPressed(keyCode: Int, typedChar: Char, modifiers: Int) {}

    open fun onMouseClicked(mouseX: Double, mouseY: Double, mouseButton: Int) {}

    open fun onMouseReleased(mouseX: Double, mouseY: Double, mouseButton: Int) {}

    override fun m_6305_(poseStack: PoseStack, mouseX: Int, mouseY: Int, partialTicks: Float) =
        onDrawScreen(UMatrixStack(poseStack), mouseX, mouseY, partialTicks)

    /** The hook runs first; Minecraft's own handling (Esc closes) follows. */
    override fun m_7933_(keyCode: Int, scanCode: Int, modifiers: Int): Boolean {
        // Typed characters never reach onKeyPressed here; UniversalCraft also sends them from
        // charTyped, with key code 0.
        onKeyPressed(keyCode, '\u0000', modifiers)
        return super.m_7933_(keyCode, scanCode, modifiers)
    }

    override fun m_6375_(mouseX: Double, mouseY: Double, button: Int): Boolean {
        onMouseClicked(mouseX, mouseY, button)
        return false
    }

    override fun m_6348_(mouseX: Double, mouseY: Double, button: Int): Boolean {
        onMouseReleased(mouseX, mouseY, button)
        return false
    }

    companion object {
        /** The client's open screen; null in game or before the client exists. */
        @JvmStatic
        val currentScreen: Screen?
            get() = Minecraft.m_91087_()?.f_91080_

        /** Opens [screen] now (null closes the open one). */
        @JvmStatic
        fun displayScreen(screen: Screen?) = Minecraft.m_91087_().m_91152_(screen)
    }
}
