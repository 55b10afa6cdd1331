/*
 * Gives every client player the GameModeEntity methods, reading the mode from its player info
 * entry and mapping it to UGameMode by name.
 */
package gg.fenredex.mod.mixin.client.features;

import gg.fenredex.mod.client.utils.GameModeEntity;
import gg.fenredex.mod.client.utils.UGameMode;

import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;

@Mixin(AbstractClientPlayer.class)
public abstract class Mixin_GameModeEntity implements GameModeEntity {
    @Shadow
    @Nullable
    protected abstract PlayerInfo m_108558_();

    @Override
    @Unique
    public UGameMode mantle$getGameMode() {
        // The player info (tab list entry) is missing until the server has sent it.
        PlayerInfo info = this.m_108558_();
        if (info == null || info.m_105325_() == null) return UGameMode.UNKNOWN;
        // Relies on each of the game's mode names having a UGameMode constant of the same name;
        // valueOf throws for any name without one.
        return UGameMode.valueOf(info.m_105325_().name());
    }

    @Override
    @Unique
    public boolean mantle$isCreative() {
        // UNKNOWN, as before the player info arrives, counts as not creative.
        return this.mantle$getGameMode() == UGameMode.CREATIVE;
    }
}
