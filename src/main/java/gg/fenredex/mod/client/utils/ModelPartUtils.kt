/*
 * Player model helpers: one picks the model part a cosmetic attachment sits on, the other applies
 * a quaternion rotation to a universal matrix stack.
 */
package gg.fenredex.mod.client.utils

import com.mojang.math.Quaternion
import gg.essential.universal.UMatrixStack
import gg.fenredex.mod.client.cosmetics.ModelAttachment
import net.minecraft.client.model.PlayerModel
import net.minecraft.client.model.geom.ModelPart

/**
 * The when has no else branch, so a new ModelAttachment value will not compile until it is mapped
 * here.
 */
fun getModelPart(model: PlayerModel<*>, attachment: ModelAttachment): ModelPart = when (attachment) {
    ModelAttachment.HEAD -> model.f_102808_
    ModelAttachment.BODY -> model.f_102810_
    ModelAttachment.RIGHT_ARM -> model.f_102811_
    ModelAttachment.LEFT_ARM -> model.f_102812_
    ModelAttachment.RIGHT_LEG -> model.f_102813_
    ModelAttachment.LEFT_LEG -> model.f_102814_
}

/**
 * Rotates the stack's current pose by the quaternion.
 */
fun quatMul(stack: UMatrixStack, quaternion: Quaternion) {
    stack.toMC().m_85845_(quaternion)
}
