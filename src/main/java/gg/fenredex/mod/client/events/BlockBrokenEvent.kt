/*
 * Event type holding a broken block's state and an integer meta value.
 */
package gg.fenredex.mod.client.events

import net.minecraft.world.level.block.state.BlockState

class BlockBrokenEvent(val state: BlockState, val meta: Int)
