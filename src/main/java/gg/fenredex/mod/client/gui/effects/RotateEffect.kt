/*
 * Rotates one component's drawing about its own centre: beforeDraw pushes a turned transform and
 * afterDraw pops it, so the turn applies only to that component.
 */
package gg.fenredex.mod.client.gui.effects

import gg.essential.elementa.effects.Effect
import gg.essential.universal.UMatrixStack

/**
 * Draws the component turned by the given degrees around its own centre.
 */
class RotateEffect(private val degrees: Float) : Effect() {
    override fun beforeDraw(matrixStack: UMatrixStack) {
        val centerX = boundComponent.getLeft() + boundComponent.getWidth() / 2f
        val centerY = boundComponent.getTop() + boundComponent.getHeight() / 2f
        matrixStack.push()
        // Move to the centre, turn about z, then move back, so the centre is the pivot.
        matrixStack.translate(centerX, centerY, 0f)
        matrixStack.rotate(degrees, 0f, 0f, 1f)
        matrixStack.translate(-centerX, -centerY, 0f)
    }

    override fun afterDraw(matrixStack: UMatrixStack) {
        matrixStack.pop()
    }
}
