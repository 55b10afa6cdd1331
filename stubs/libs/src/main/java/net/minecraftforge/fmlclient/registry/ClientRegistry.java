// Stand-in for Forge's ClientRegistry (net.minecraftforge.fmlclient.registry): registering a key binding keeps
// nothing, as KeyMapping already holds every mapping.
package net.minecraftforge.fmlclient.registry;

import net.minecraft.client.KeyMapping;

public class ClientRegistry {
    /**
     * Keeps nothing, whereas Forge adds the mapping to the game options' key list so it shows in
     * the controls screen.
     */
    public static void registerKeyBinding(KeyMapping keyMapping) {
    }
}
