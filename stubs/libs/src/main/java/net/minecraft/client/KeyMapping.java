// Stand-in for Minecraft 1.17.1's KeyMapping (net.minecraft.client): a named key binding and whether it is held.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final InputConstants.Type type;
    private final int keyCode;
    private volatile boolean down;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        // The name and category are dropped here; Minecraft's KeyMapping keeps both.
        this.type = type;
        this.keyCode = keyCode;
        ALL.add(this);
    }

    /** Sets the held state of every mapping bound to this key (the handlers call it for input outside screens). */
    public static void set(InputConstants.Type type, int keyCode, boolean down) {
        for (KeyMapping mapping : ALL) {
            if (mapping.type == type && mapping.keyCode == keyCode) {
                mapping.m_7249_(down);
            }
        }
    }

    /** releaseAll: nothing is held any more (the client calls it when a screen opens). */
    public static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.m_7249_(false);
        }
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    /** setDown */
    public void m_7249_(boolean down) {
        this.down = down;
    }
}
