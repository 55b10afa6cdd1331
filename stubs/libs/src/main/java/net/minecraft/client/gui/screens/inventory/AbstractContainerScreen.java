// Stand-in for Minecraft 1.17.1's AbstractContainerScreen (net.minecraft.client.gui.screens.inventory): an inventory screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractContainerScreen extends Screen {
    protected AbstractContainerScreen(Component title) {
        super(title);
    }
}
