// Stand-in for Minecraft 1.17.1's PauseScreen (net.minecraft.client.gui.screens): the game menu, no buttons of its own.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.TextComponent;

public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) {
        super(new TextComponent(showPauseMenu ? "Game Menu" : "Paused"));
    }
}
