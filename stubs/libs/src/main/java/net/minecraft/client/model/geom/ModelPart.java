// Stand-in for Minecraft 1.17.1's ModelPart (net.minecraft.client.model.geom): a part's pivot and rotation, no cubes.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;

public class ModelPart {
    /** x, y, z: the pivot in model pixels (1/16 block) */
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    /** xRot, yRot, zRot in radians */
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    /** visible */
    public boolean f_104207_ = true;

    public ModelPart(float x, float y, float z) {
        this.f_104200_ = x;
        this.f_104201_ = y;
        this.f_104202_ = z;
    }

    /** translateAndRotate: moves the stack to the pivot, then rotates about z, y, x. */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_85837_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        poseStack.m_85845_(Vector3f.f_122227_.m_122270_(f_104205_));
        poseStack.m_85845_(Vector3f.f_122225_.m_122270_(f_104204_));
        poseStack.m_85845_(Vector3f.f_122223_.m_122270_(f_104203_));
    }
}
