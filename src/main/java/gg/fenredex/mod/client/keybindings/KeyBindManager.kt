/*
 * Keeps each registered KeyBind with the KeyMapping built from it, registering that mapping with
 * Forge's ClientRegistry. On each keyboard or mouse release event, it runs the action of every
 * bind of the matching type whose mapping's m_90857_ returns true. Listeners are added only by
 * initialize, and the map is read when events fire, so register works before or after it.
 */
package gg.fenredex.mod.client.keybindings

import dev.deftu.eventbus.on
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.KeyboardAction
import gg.fenredex.mod.client.events.KeyboardInputEvent
import gg.fenredex.mod.client.events.MouseAction
import gg.fenredex.mod.client.events.MouseInputEvent
import net.minecraft.client.KeyMapping
import net.minecraftforge.fmlclient.registry.ClientRegistry

object KeyBindManager {

    /**
     * A KeyBind equal to one already stored replaces its earlier mapping here.
     */
    private val keyBindings = mutableMapOf<KeyBind, KeyMapping>()

    fun initialize() {
        Mantle.eventBus.on<KeyboardInputEvent> {
            if (action == KeyboardAction.RELEASE) {
                for ((keyBind, keyBinding) in keyBindings) {
                    if (keyBind.type == KeyBindType.KEYBOARD && keyBinding.m_90857_()) keyBind.action()
                }
            }
        }
        Mantle.eventBus.on<MouseInputEvent> {
            if (action == MouseAction.RELEASE) {
                for ((keyBind, keyBinding) in keyBindings) {
                    if (keyBind.type == KeyBindType.MOUSE && keyBinding.m_90857_()) keyBind.action()
                }
            }
        }
    }

    fun register(keyBind: KeyBind) {
        val keyBinding = keyBind.toVanillaKeyBinding()
        keyBindings[keyBind] = keyBinding
        ClientRegistry.registerKeyBinding(keyBinding)
    }
}
