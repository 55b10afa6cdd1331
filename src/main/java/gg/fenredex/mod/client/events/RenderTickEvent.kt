package gg.fenredex.mod.client.events

import gg.essential.universal.UMatrixStack

/**
 * Posted once per rendered frame, after the game has drawn it.
 */
class RenderTickEvent(val stack: UMatrixStack)
