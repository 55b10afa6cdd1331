/*
 * Posts an ItemDropEvent just before the local player drops from the selected stack, carrying a
 * copy sized to what leaves the hand.
 */
package gg.fenredex.mod.mixin.client.events;

import gg.fenredex.mod.client.Mantle;
import gg.fenredex.mod.client.events.ItemDropEvent;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LocalPlayer.class)
public class Mixin_ItemDropEvent {
    /**
     * Drops of the selected stack with the drop key outside screens.
     */
    @Inject(method = "m_108700_", at = @At("HEAD"))
    private void mantle$onDrop(boolean fullStack, CallbackInfoReturnable<Boolean> cir) {
        ItemStack selected = ((LocalPlayer) (Object) this).m_150109_().m_36056_();
        if (selected.m_41619_()) return;

        // A copy, so setting its count leaves the real stack untouched; without fullStack a stack
        // of 16 is posted as 1, with it as 16.
        ItemStack dropped = selected.m_41777_();
        if (!fullStack) dropped.m_41764_(1);
        Mantle.getEventBus().post(new ItemDropEvent(dropped));
    }
}
