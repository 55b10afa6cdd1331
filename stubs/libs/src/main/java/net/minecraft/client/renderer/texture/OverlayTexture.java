// Stand-in for Minecraft 1.17.1's OverlayTexture (net.minecraft.client.renderer.texture): the "no overlay" coords.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: u 0, v 10, packed as v << 16 | u */
    public static final int f_118083_ = 10 << 16;
}
