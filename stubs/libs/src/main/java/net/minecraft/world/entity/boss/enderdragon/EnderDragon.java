// Stand-in for Minecraft 1.17.1's EnderDragon (net.minecraft.world.entity.boss.enderdragon): the dragon and its
// death animation tick count.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class EnderDragon extends LivingEntity {
    /** dragonDeathTime: death animation ticks so far */
    public int f_31084_;

    public EnderDragon() {
        super(new EntityType<EnderDragon>("entity.minecraft.ender_dragon"));
    }
}
