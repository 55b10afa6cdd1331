/*
 * Turns raw keyboard callbacks into KeyboardInputEvents on the mod's event bus while no screen is
 * open, decoding the GLFW modifier mask and action code; it runs before vanilla handles the key.
 */
package gg.fenredex.mod.mixin.client.events;

import gg.fenredex.mod.client.Mantle;
import gg.fenredex.mod.client.events.KeyboardAction;
import gg.fenredex.mod.client.events.KeyboardInputEvent;
import gg.fenredex.mod.client.events.KeyboardModifiers;
import gg.fenredex.mod.client.utils.MinecraftUtils;

import net.minecraft.client.KeyboardHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(KeyboardHandler.class)
public class Mixin_KeyboardInputEvent {
    /**
     * Keys pressed inside screens are posted by EventPropagator, so only keys without a screen are
     * posted here.
     */
    @Inject(method = "m_90893_", at = @At("HEAD"))
    private void mantle$onKey(long window, int key, int scancode, int action, int modifiers, CallbackInfo ci) {
        if (MinecraftUtils.INSTANCE.isInScreen()) return;

        // GLFW modifier bits: 1 shift, 2 control, 4 alt.
        KeyboardModifiers mods = new KeyboardModifiers((modifiers & 1) != 0, (modifiers & 2) != 0, (modifiers & 4) != 0);
        // The action code indexes KeyboardAction by position, so its constants must keep GLFW
        // order: 0 release, 1 press, 2 repeat. For example modifiers 3 gives shift and control,
        // not alt.
        Mantle.getEventBus().post(new KeyboardInputEvent(key, KeyboardAction.values()[action], mods));
    }
}
