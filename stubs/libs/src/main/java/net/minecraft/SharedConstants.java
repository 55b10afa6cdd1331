// Stand-in for Minecraft 1.17.1's SharedConstants (net.minecraft): only the game version the mod reads.
package net.minecraft;

public class SharedConstants {
    private static final WorldVersion CURRENT_VERSION = () -> "1.17.1";

    /** getCurrentVersion */
    public static WorldVersion m_136187_() {
        return CURRENT_VERSION;
    }
}
