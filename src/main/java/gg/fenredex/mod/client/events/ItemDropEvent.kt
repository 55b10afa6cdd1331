/*
 * Event type holding the stack of the item that was dropped.
 */
package gg.fenredex.mod.client.events

import net.minecraft.world.item.ItemStack

class ItemDropEvent(val droppedStack: ItemStack)
