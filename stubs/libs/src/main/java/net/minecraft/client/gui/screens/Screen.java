// Stand-in for Minecraft 1.17.1's Screen (net.minecraft.client.gui.screens): size, init (which ends by posting
// Forge's InitGuiEvent.Post), input handlers that do nothing but close on Esc, no drawing.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.GuiScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen {
    /** minecraft */
    protected Minecraft f_96541_;
    /** width (scaled) */
    public int f_96543_;
    /** height (scaled) */
    public int f_96544_;

    protected Screen(Component title) {
    }

    /** init(Minecraft, width, height): sets the size, runs {@link #m_7856_}, then posts InitGuiEvent.Post. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96543_ = width;
        this.f_96544_ = height;
        // No InitGuiEvent.Pre is posted here, so init always runs; under Forge, a cancelled Pre
        // skips it.
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new GuiScreenEvent.InitGuiEvent.Post(this));
    }

    /** init */
    protected void m_7856_() {
    }

    /** render */
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
    }

    /** tick */
    public void m_96624_() {
    }

    /** removed: called when another screen replaces this one or it closes. */
    public void m_7861_() {
    }

    /** onClose */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** keyPressed: Esc (256) closes the screen when it allows that. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** keyReleased */
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped */
    public boolean m_5534_(char codePoint, int modifiers) {
        return false;
    }
}
