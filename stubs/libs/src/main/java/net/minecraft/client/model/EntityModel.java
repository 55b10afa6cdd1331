// Stand-in for Minecraft 1.17.1's EntityModel (net.minecraft.client.model): the base of entity models.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
}
