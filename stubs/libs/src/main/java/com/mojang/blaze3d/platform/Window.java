// Stand-in for Minecraft 1.17.1's Window (com.mojang.blaze3d.platform): window size, GUI scale and frame limit, no GLFW.
package com.mojang.blaze3d.platform;

public class Window {
    private int width;
    private int height;
    private double guiScale;
    private int framerateLimit = 120;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    /** The window handle; the stand-in has no native window, so it is a fixed non-zero value. */
    public long getWindow() {
        return 1L;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    /** getFramerateLimit */
    public int m_85434_() {
        return framerateLimit;
    }
}
