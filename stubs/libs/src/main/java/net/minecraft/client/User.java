// Stand-in for Minecraft 1.17.1's User (net.minecraft.client): the signed-in session the game starts with.
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import java.util.UUID;

public class User {
    private final String name;
    private final String uuid;
    private final String accessToken;
    private final GameProfile profile;

    /** uuid as the launcher passes it: 32 hex digits without dashes (dashed also accepted). */
    public User(String name, String uuid, String accessToken) {
        this.name = name;
        this.uuid = uuid;
        this.accessToken = accessToken;
        String dashed = uuid.contains("-") ? uuid
            : uuid.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5");
        this.profile = new GameProfile(UUID.fromString(dashed), name);
    }

    /** getName */
    public String m_92546_() {
        return name;
    }

    /** getUuid */
    public String m_92545_() {
        return uuid;
    }

    /** getAccessToken */
    public String m_92547_() {
        return accessToken;
    }

    /** getGameProfile */
    public GameProfile m_92548_() {
        return profile;
    }
}
