// Stand-in for Minecraft 1.17.1's ChatComponent (net.minecraft.client.gui.components): prints chat lines.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    /** addMessage */
    public synchronized void m_93785_(Component message) {
        System.out.println("[CHAT] " + message.getString());
    }
}
