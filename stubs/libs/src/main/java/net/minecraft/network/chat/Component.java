// Stand-in for Minecraft 1.17.1's Component (net.minecraft.network.chat): a chat/screen text.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    /** nullToEmpty */
    static Component m_130674_(String text) {
        return new TextComponent(text == null ? "" : text);
    }
}
