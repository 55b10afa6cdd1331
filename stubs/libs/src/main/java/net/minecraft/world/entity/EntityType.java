// Stand-in for Minecraft 1.17.1's EntityType (net.minecraft.world.entity): its toString is the description id.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    private final String descriptionId;

    /** descriptionId like "entity.minecraft.zombie" */
    public EntityType(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
