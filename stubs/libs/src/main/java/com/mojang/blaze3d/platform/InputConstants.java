// Stand-in for Minecraft 1.17.1's InputConstants (com.mojang.blaze3d.platform): only the key kinds.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE
    }
}
