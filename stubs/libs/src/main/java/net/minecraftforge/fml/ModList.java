// Stand-in for Forge's ModList (net.minecraftforge.fml): the loaded mods; the stand-in game adds them.
package net.minecraftforge.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    public void addMod(ModContainer container) {
        // Forge's loader fills the real list itself; here callers add mods.
        mods.put(container.getModId(), container);
    }
}
