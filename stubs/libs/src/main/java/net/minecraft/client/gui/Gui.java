// Stand-in for Minecraft 1.17.1's Gui (net.minecraft.client.gui): the in-game HUD, here only its chat.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public Gui(Minecraft minecraft) {
    }

    /** getChat */
    public ChatComponent m_93076_() {
        return chat;
    }
}
