/*
 * Posts a MouseInputEvent on Mantle's bus at the start of MouseHandler's button callback, with the
 * raw button, action and GUI-scaled cursor position, only while no screen is open.
 */
package gg.fenredex.mod.mixin.client.events;

import gg.essential.universal.UMouse;
import gg.fenredex.mod.client.Mantle;
import gg.fenredex.mod.client.events.MouseAction;
import gg.fenredex.mod.client.events.MouseInputEvent;
import gg.fenredex.mod.client.utils.MinecraftUtils;

import net.minecraft.client.MouseHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class Mixin_MouseInputEvent {
    @Inject(method = "m_91530_", at = @At("HEAD"))
    private void mantle$onMouseButton(long window, int button, int action, int mods, CallbackInfo ci) {
        // Clicks inside screens are posted by EventPropagator with their screen; posting them here
        // too would run every click twice.
        if (MinecraftUtils.INSTANCE.isInScreen()) return;

        // The action code indexes MouseAction's constants directly, so their order must match the
        // codes; an unknown code throws.
        MouseAction mouseAction = MouseAction.values()[action];

        double x = UMouse.Scaled.getX();
        double y = UMouse.Scaled.getY();

        // The screen is null since this path runs only outside screens.
        Mantle.getEventBus().post(new MouseInputEvent(null, button, mouseAction, x, y));
    }
}
