package gg.fenredex.mod.client.events

import net.minecraft.world.entity.player.Player

/**
 * Posted each time the game renders a player.
 */
class PlayerRenderEvent(val player: Player)
