// Stand-in for UniversalCraft's UMatrixStack: a view of a Minecraft PoseStack (a new one when none is given).
package gg.essential.universal

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.math.Quaternion
import com.mojang.math.Vector3f

class UMatrixStack(private val poseStack: PoseStack) {
    constructor() : this(PoseStack())

    fun push() = poseStack.m_85836_()

    fun pop() = poseStack.m_85849_()

    fun translate(x: Float, y: Float, z: Float) = poseStack.m_85837_(x.toDouble(), y.toDouble(), z.toDouble())

    fun scale(x: Float, y: Float, z: Float) = poseStack.m_85841_(x, y, z)

    /** Turns by [angleDegrees] around the axis ([x], [y], [z]). */
    fun rotate(angleDegrees: Float, x: Float, y: Float, z: Float) = poseStack.m_85845_(Quaternion(Vector3f(x, y, z), angleDegrees, true))

    /** The same PoseStack this view works on. */
    fun toMC() = poseStack
}
