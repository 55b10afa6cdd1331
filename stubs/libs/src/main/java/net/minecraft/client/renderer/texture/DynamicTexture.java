// Stand-in for Minecraft 1.17.1's DynamicTexture (net.minecraft.client.renderer.texture): a texture made from an image.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private final NativeImage pixels;

    /**
     * This stub uploads nothing; Minecraft's constructor uploads the image to the GPU.
     */
    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }

    /** getPixels */
    public NativeImage m_117991_() {
        return pixels;
    }

    @Override
    public void close() {
        pixels.close();
    }
}
