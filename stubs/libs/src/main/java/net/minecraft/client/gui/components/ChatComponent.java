// Stand-in for Minecraft 1.17.1's ChatComponent (net.minecraft.client.gui.components): prints and keeps chat lines.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<String> messages = new ArrayList<>();

    /** addMessage */
    public synchronized void m_93785_(Component message) {
        messages.add(message.getString());
        System.out.println("[CHAT] " + message.getString());
    }

    public synchronized List<String> getMessages() {
        return new ArrayList<>(messages);
    }
}
