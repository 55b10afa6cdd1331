// Stand-in for Minecraft 1.17.1's TitleScreen (net.minecraft.client.gui.screens): the main menu, no buttons of its own.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.TextComponent;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(new TextComponent("Title Screen"));
    }

    @Override
    public boolean m_6913_() {
        return false;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
