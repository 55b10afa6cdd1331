// Stand-in for Minecraft 1.17.1's Player (net.minecraft.world.entity.player): a living entity with a game profile and an inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);

    protected Player(GameProfile gameProfile) {
        super(new EntityType<Player>("entity.minecraft.player"));
        this.gameProfile = gameProfile;
        // A profile with no id leaves the uuid null here; Minecraft derives an offline uuid from
        // the name.
        this.uuid = gameProfile.getId();
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }
}
