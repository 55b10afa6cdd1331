// Stand-in for Minecraft 1.17.1's Level (net.minecraft.world.level): a world, here only its side and players.
package net.minecraft.world.level;

import java.util.List;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    /** isClientSide */
    public final boolean f_46443_;

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    /** players */
    public abstract List<? extends Player> m_6907_();
}
