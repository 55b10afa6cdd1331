// Stand-in for Minecraft 1.17.1's Minecraft (net.minecraft.client): the client singleton whose state
// the stand-in game sets (user, screen, player, level, window focus, server) and whose ticks it drives.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static volatile Minecraft instance;

    /** screen: the open screen, null in game. Set it through {@link #m_91152_}. */
    public volatile Screen f_91080_;
    /** player: the local player, null outside a world. */
    public volatile LocalPlayer f_91074_;
    /** level: the loaded world, null outside a world. */
    public volatile ClientLevel f_91073_;
    /** textureManager */
    public final TextureManager f_90987_ = new TextureManager();
    /** gui */
    public final Gui f_91065_;
    /** mouseHandler */
    public final MouseHandler f_91067_;
    /** keyboardHandler */
    public final KeyboardHandler f_91068_;

    private final User user;
    private final Window window = new Window(854, 480, 2);
    private volatile boolean windowActive = true;
    private volatile ServerData currentServer;
    private volatile boolean localServer;

    /** Creates the client and makes it the instance {@link #m_91087_} returns. */
    public Minecraft(User user) {
        this.user = user;
        this.f_91065_ = new Gui(this);
        this.f_91067_ = new MouseHandler(this);
        this.f_91068_ = new KeyboardHandler(this);
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getUser */
    public User m_91094_() {
        return user;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** setScreen: the old screen is removed; a new one releases every key mapping and is initialised at the window's scaled size; null closes. */
    public void m_91152_(Screen screen) {
        // Unlike Minecraft, null always closes here: no title screen opens outside a world, and
        // Forge's GuiOpenEvent is never posted to cancel or replace the screen.
        Screen old = f_91080_;
        if (old != null) {
            old.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.m_6575_(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** isWindowActive */
    public boolean m_91302_() {
        return windowActive;
    }

    public void setWindowActive(boolean active) {
        this.windowActive = active;
    }

    /** getCurrentServer: null in single player or outside a world. */
    public ServerData m_91089_() {
        return currentServer;
    }

    public void setCurrentServer(ServerData server) {
        this.currentServer = server;
    }

    /** isLocalServer: true while in a single-player world. */
    public boolean m_91090_() {
        return localServer;
    }

    public void setLocalServer(boolean localServer) {
        this.localServer = localServer;
    }

    /** tick: one client tick, between Forge's START and END client tick events. */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Screen screen = f_91080_;
        if (screen != null) {
            screen.m_96624_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One frame: Forge's START render tick, the open screen's render at the pointer, END render tick. */
    public void render(float partialTick) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partialTick));
        Screen screen = f_91080_;
        if (screen != null) {
            screen.m_6305_(new PoseStack(), (int) f_91067_.getScaledX(), (int) f_91067_.getScaledY(), partialTick);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partialTick));
    }
}
