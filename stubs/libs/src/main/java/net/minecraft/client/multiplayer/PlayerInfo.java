// Stand-in for Minecraft 1.17.1's PlayerInfo (net.minecraft.client.multiplayer): a tab-list entry, here its game mode.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private volatile GameType gameMode;

    public PlayerInfo(GameProfile profile, GameType gameMode) {
        // The profile is dropped here; Minecraft's PlayerInfo keeps it.
        this.gameMode = gameMode;
    }

    /** getGameMode */
    public GameType m_105325_() {
        return gameMode;
    }
}
