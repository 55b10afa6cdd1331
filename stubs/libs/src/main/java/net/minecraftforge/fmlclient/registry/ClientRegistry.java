// Stand-in for Forge's ClientRegistry (net.minecraftforge.fmlclient.registry): the key bindings mods register.
package net.minecraftforge.fmlclient.registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.KeyMapping;

public class ClientRegistry {
    private static final List<KeyMapping> KEY_BINDINGS = new CopyOnWriteArrayList<>();

    public static void registerKeyBinding(KeyMapping keyMapping) {
        KEY_BINDINGS.add(keyMapping);
    }

    public static List<KeyMapping> getKeyBindings() {
        return List.copyOf(KEY_BINDINGS);
    }
}
