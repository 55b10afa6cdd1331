// Stand-in for Minecraft 1.17.1's DamageSource (net.minecraft.world.damagesource): a kind of damage and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId) {
        this(msgId, null);
    }

    /** entity: the one that caused the damage (as an attack source), or null. */
    public DamageSource(String msgId, Entity entity) {
        this.msgId = msgId;
        this.entity = entity;
    }

    public String getMsgId() {
        return msgId;
    }

    /** getEntity */
    public Entity m_7639_() {
        return entity;
    }

    @Override
    public String toString() {
        return "DamageSource(" + msgId + ")";
    }
}
