// Stand-in for Minecraft 1.17.1's TextureManager (net.minecraft.client.renderer.texture): textures by id.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new ConcurrentHashMap<>();

    /** getTexture: null when nothing is registered under the id. */
    public AbstractTexture m_118506_(ResourceLocation location) {
        // Null for an unknown id here; Minecraft's getTexture loads and registers a texture for
        // that id instead.
        return textures.get(location);
    }

    /** register */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        textures.put(location, texture);
    }
}
