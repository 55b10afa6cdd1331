/*
 * Event type holding a picked-up item stack and the amount taken.
 */
package gg.fenredex.mod.client.events

import net.minecraft.world.item.ItemStack

class ItemPickupEvent(val stack: ItemStack, val amount: Int)
