/*
 * Holds a named key action and turns it into a vanilla key mapping.
 */
package gg.fenredex.mod.client.keybindings

import net.minecraft.client.KeyMapping

class KeyBind(val name: String, val keyCode: Int, val type: KeyBindType, val action: () -> Unit) {
    fun toVanillaKeyBinding() = KeyMapping(name, keyCode, "Mantle")
}
