// Stand-in for Minecraft 1.17.1's NativeImage (com.mojang.blaze3d.platform): an RGBA image read from PNG with ImageIO.
// Pixels are kept on the Java heap; the pointer field is a distinct non-zero handle, not native memory.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;

public final class NativeImage implements AutoCloseable {
    private static final AtomicLong NEXT_POINTER = new AtomicLong(0x10000L);

    private final int width;
    /** Pixels as Minecraft's getPixelRGBA gives them: 0xAABBGGRR. */
    private final int[] pixels;
    /** pixels: the image's pointer; 0 once closed. */
    public long f_84964_;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.pixels = new int[width * height];
        this.f_84964_ = NEXT_POINTER.getAndAdd(4L * width * height + 16L);
    }

    /** read: a PNG from the stream. */
    public static NativeImage m_85058_(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) {
            throw new IOException("Not a readable image");
        }
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                int abgr = (argb & 0xFF00FF00) | (argb >> 16 & 0xFF) | (argb & 0xFF) << 16;
                result.m_84988_(x, y, abgr);
            }
        }
        return result;
    }

    /** setPixelRGBA: 0xAABBGGRR */
    public void m_84988_(int x, int y, int abgr) {
        // No bounds check, unlike Minecraft, which throws: an x past the width writes into the
        // next row.
        pixels[y * width + x] = abgr;
    }

    @Override
    public void close() {
        f_84964_ = 0L;
    }
}
