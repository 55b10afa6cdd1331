// Stand-in for Minecraft 1.17.1's Entity (net.minecraft.world.entity): type, uuid and invisibility.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;

public abstract class Entity {
    private final EntityType<?> type;
    protected UUID uuid = UUID.randomUUID();
    private volatile boolean invisible;
    /** level: the world the entity is in (the stand-in game sets it). */
    public Level f_19853_;

    protected Entity(EntityType<?> type) {
        this.type = type;
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** getUUID */
    public UUID m_142081_() {
        return uuid;
    }

    /** getStringUUID */
    public String m_20149_() {
        return uuid.toString();
    }

    /** isInvisible */
    public boolean m_20145_() {
        return invisible;
    }

    /** setInvisible */
    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }
}
