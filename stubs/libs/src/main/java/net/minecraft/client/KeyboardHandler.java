// Stand-in for Minecraft 1.17.1's KeyboardHandler (net.minecraft.client): routes a key to the open screen
// (inside Forge's screen key events) or to the key mappings, then posts Forge's key input event.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** keyPress; action is GLFW's: 0 release, 1 press, 2 repeat. */
    public void m_90893_(long window, int key, int scancode, int action, int modifiers) {
        // The window handle is ignored here; Minecraft's handler acts only on keys from its own
        // window.
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            // A cancelled Pre event or a screen that handles the key stops the Post event.
            if (action == 0) {
                boolean handled = MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardKeyReleasedEvent.Pre(screen, key, scancode, modifiers))
                    || screen.m_7920_(key, scancode, modifiers);
                if (!handled) {
                    MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardKeyReleasedEvent.Post(screen, key, scancode, modifiers));
                }
            } else {
                boolean handled = MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardKeyPressedEvent.Pre(screen, key, scancode, modifiers))
                    || screen.m_7933_(key, scancode, modifiers);
                if (!handled) {
                    MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.KeyboardKeyPressedEvent.Post(screen, key, scancode, modifiers));
                }
            }
        } else {
            KeyMapping.set(InputConstants.Type.KEYSYM, key, action != 0);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent(key, scancode, action, modifiers));
    }
}
