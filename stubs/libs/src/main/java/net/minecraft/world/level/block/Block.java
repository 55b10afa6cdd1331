// Stand-in for Minecraft 1.17.1's Block (net.minecraft.world.level.block): a block kind; its id lives in Registry.BLOCK.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState = new BlockState(this);

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }
}
