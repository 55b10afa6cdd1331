// Stand-in for Minecraft 1.17.1's ServerPlayer (net.minecraft.server.level): the server's own object for a player,
// apart from the client's, with the same profile and uuid.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(profile);
        this.f_19853_ = level;
        // Joins the level's players on construction here; in Minecraft that happens only when the
        // player is added to the world.
        level.m_6907_().add(this);
    }
}
