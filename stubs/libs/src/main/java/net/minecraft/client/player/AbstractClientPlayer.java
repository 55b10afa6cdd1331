// Stand-in for Minecraft 1.17.1's AbstractClientPlayer (net.minecraft.client.player): a player on the client,
// with its tab-list entry and the skin model ("default" or "slim") that picks its renderer.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    private final ClientLevel level;
    private volatile String modelName = "default";
    private volatile PlayerInfo playerInfo;

    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(profile);
        this.level = level;
    }

    public ClientLevel getLevel() {
        return level;
    }

    /** getPlayerInfo: the tab-list entry (game mode), null until the stand-in game sets one. */
    protected PlayerInfo m_108558_() {
        // Minecraft fetches this from the connection; here only setPlayerInfo sets it.
        return playerInfo;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
