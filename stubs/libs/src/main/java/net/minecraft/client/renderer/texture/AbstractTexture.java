// Stand-in for Minecraft 1.17.1's AbstractTexture (net.minecraft.client.renderer.texture): a texture with an id, no GL.
package net.minecraft.client.renderer.texture;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractTexture implements AutoCloseable {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /**
     * Ids are counted from 1 when the texture is made in this stub; Minecraft makes a GL texture
     * id on the first getId.
     */
    private final int id = NEXT_ID.getAndIncrement();

    /** getId */
    public int m_117963_() {
        return id;
    }

    @Override
    public void close() {
    }
}
