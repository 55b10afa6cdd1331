// Stand-in for Minecraft 1.17.1's ServerLevel (net.minecraft.server.level): a world of the integrated server,
// here only its side and players.
package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public ServerLevel() {
        super(false);
    }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        return players;
    }
}
