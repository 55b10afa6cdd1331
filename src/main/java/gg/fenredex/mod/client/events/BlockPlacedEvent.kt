/*
 * Event type holding a placed block and an integer meta value.
 */
package gg.fenredex.mod.client.events

import net.minecraft.world.level.block.Block

class BlockPlacedEvent(val block: Block, val meta: Int)
