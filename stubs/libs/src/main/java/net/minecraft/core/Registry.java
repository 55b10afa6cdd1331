// Stand-in for Minecraft 1.17.1's Registry (net.minecraft.core): ids of items, blocks and enchantments.
// The stand-in game registers the entries it uses; unregistered items and blocks read as "minecraft:air".
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;

public class Registry<T> {
    /** ITEM */
    public static final Registry<Item> f_122827_ = new Registry<>(new ResourceLocation("minecraft", "air"));
    /** BLOCK */
    public static final Registry<Block> f_122824_ = new Registry<>(new ResourceLocation("minecraft", "air"));
    /** ENCHANTMENT */
    public static final Registry<Enchantment> f_122825_ = new Registry<>(null);

    private final ResourceLocation defaultKey;
    private final Map<T, ResourceLocation> keys = new HashMap<>();
    private final Map<ResourceLocation, T> values = new HashMap<>();

    private Registry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /** getKey: the entry's id; the default id (or null) for an unregistered entry. */
    public synchronized ResourceLocation m_7981_(T value) {
        ResourceLocation key = keys.get(value);
        return key != null ? key : defaultKey;
    }

    public synchronized <V extends T> V register(ResourceLocation key, V value) {
        keys.put(value, key);
        values.put(key, value);
        return value;
    }

    public synchronized T get(ResourceLocation key) {
        return values.get(key);
    }
}
