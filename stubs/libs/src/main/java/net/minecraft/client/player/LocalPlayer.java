// Stand-in for Minecraft 1.17.1's LocalPlayer (net.minecraft.client.player): the player this client controls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** drop: drops one item of the main hand stack, or all of it; false when the hand is empty. */
    public boolean m_108700_(boolean fullStack) {
        ItemStack held = m_150109_().m_36056_();
        if (held.m_41619_()) {
            return false;
        }
        if (fullStack || held.m_41613_() <= 1) {
            m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        } else {
            held.m_41764_(held.m_41613_() - 1);
        }
        return true;
    }
}
