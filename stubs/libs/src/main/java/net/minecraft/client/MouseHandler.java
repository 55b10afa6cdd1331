// Stand-in for Minecraft 1.17.1's MouseHandler (net.minecraft.client): the pointer position and button
// presses, routed to the open screen (inside Forge's screen mouse events) or to the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class MouseHandler {
    private final Minecraft minecraft;
    private volatile double xpos;
    private volatile double ypos;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Moves the pointer (window pixels). */
    public void setPos(double x, double y) {
        this.xpos = x;
        this.ypos = y;
    }

    public double getScaledX() {
        Window window = minecraft.m_91268_();
        return xpos * window.getGuiScaledWidth() / window.getWidth();
    }

    public double getScaledY() {
        Window window = minecraft.m_91268_();
        return ypos * window.getGuiScaledHeight() / window.getHeight();
    }

    /** onPress; action is GLFW's: 0 release, 1 press. */
    public void m_91530_(long window, int button, int action, int mods) {
        // The window handle is ignored here; Minecraft's handler acts only on presses from its own
        // window.
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            double x = getScaledX();
            double y = getScaledY();
            // A cancelled Pre event or a screen that handles the click stops the Post event.
            if (action == 1) {
                boolean handled = MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseClickedEvent.Pre(screen, x, y, button))
                    || screen.m_6375_(x, y, button);
                if (!handled) {
                    MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseClickedEvent.Post(screen, x, y, button));
                }
            } else {
                boolean handled = MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseReleasedEvent.Pre(screen, x, y, button))
                    || screen.m_6348_(x, y, button);
                if (!handled) {
                    MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.MouseReleasedEvent.Post(screen, x, y, button));
                }
            }
        } else {
            KeyMapping.set(InputConstants.Type.MOUSE, button, action == 1);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseInputEvent(button, action, mods));
    }
}
