// Stand-in for Minecraft 1.17.1's AbstractContainerScreen (net.minecraft.client.gui.screens.inventory): an inventory
// screen; a thrown slot loses one item, or all of them for button 1 (ctrl).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen extends Screen {
    protected AbstractContainerScreen(Component title) {
        super(title);
    }

    /** slotClicked */
    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        if (type != ClickType.THROW || slot == null || !slot.m_6657_()) {
            return;
        }
        ItemStack stack = slot.m_7993_();
        if (button == 0 && stack.m_41613_() > 1) {
            stack.m_41764_(stack.m_41613_() - 1);
        } else {
            slot.m_5852_(ItemStack.f_41583_);
        }
    }
}
