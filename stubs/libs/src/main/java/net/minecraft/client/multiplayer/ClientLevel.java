// Stand-in for Minecraft 1.17.1's ClientLevel (net.minecraft.client.multiplayer): the client world's player list.
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new CopyOnWriteArrayList<>();

    public ClientLevel() {
        super(true);
    }

    /** players: the live list; the stand-in game adds and removes players in it. */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return players;
    }
}
