// Stand-in for Minecraft 1.17.1's ServerData (net.minecraft.client.multiplayer): a server entry's name and address.
package net.minecraft.client.multiplayer;

public class ServerData {
    /** name */
    public String f_105362_;
    /** ip */
    public String f_105363_;

    public ServerData(String name, String ip, boolean lan) {
        // lan is dropped here; Minecraft's ServerData keeps it.
        this.f_105362_ = name;
        this.f_105363_ = ip;
    }
}
