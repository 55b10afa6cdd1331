// Stand-in for UniversalCraft's UMinecraft: the Minecraft client and its world.
package gg.essential.universal

import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel

object UMinecraft {
    @JvmStatic
    fun getMinecraft(): Minecraft = Minecraft.m_91087_()

    /** Null outside a world. */
    @JvmStatic
    fun getWorld(): ClientLevel? = getMinecraft().f_91073_
}
