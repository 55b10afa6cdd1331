package gg.fenredex.mod.mixin.client.events;

import gg.fenredex.mod.client.Mantle;
import gg.fenredex.mod.client.events.ItemDropEvent;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public class Mixin_KeyBindingItemDropEvent {
    /**
     * The drop key over a slot in a container screen throws from that slot (button 1 when control
     * is held: the whole stack).
     */
    @Inject(method = "m_6597_", at = @At("HEAD"))
    private void mantle$onSlotThrow(Slot slot, int slotId, int button, ClickType type, CallbackInfo ci) {
        // Only THROW clicks count, and the slot is checked for null before it is read.
        if (type != ClickType.THROW || slot == null || !slot.m_6657_()) return;

        ItemStack dropped = slot.m_7993_().m_41777_();
        // Button 0 throws a single item, so the copy's count is cut to one. Any other button keeps
        // the full stack.
        if (button == 0) dropped.m_41764_(1);
        Mantle.getEventBus().post(new ItemDropEvent(dropped));
    }
}
