// Stand-in for Minecraft 1.17.1's PoseStack (com.mojang.blaze3d.vertex): a stack of pose and normal matrices.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Quaternion;
import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        Matrix4f pose = new Matrix4f();
        pose.m_27624_();
        Matrix3f normal = new Matrix3f();
        normal.m_8180_();
        poses.addLast(new Pose(pose, normal));
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        poses.getLast().pose.m_27644_(Matrix4f.createTranslateMatrix((float) x, (float) y, (float) z));
    }

    /** scale: normals take the inverse scale, kept at unit determinant; a uniform scale only flips their sign when negative. */
    public void m_85841_(float x, float y, float z) {
        Pose last = poses.getLast();
        last.pose.m_27644_(Matrix4f.createScaleMatrix(x, y, z));
        if (x == y && y == z) {
            if (x < 0.0F) {
                last.normal.m_8178_(Matrix3f.createScaleMatrix(-1.0F, -1.0F, -1.0F));
            }
            return;
        }
        float ix = 1.0F / x;
        float iy = 1.0F / y;
        float iz = 1.0F / z;
        // An exact cube root, where Minecraft uses Mth.fastInvCubeRoot, so normals here can differ
        // slightly from the game's.
        float norm = (float) Math.cbrt(ix * iy * iz);
        last.normal.m_8178_(Matrix3f.createScaleMatrix(ix / norm, iy / norm, iz / norm));
    }

    /** mulPose */
    public void m_85845_(Quaternion rotation) {
        Pose last = poses.getLast();
        last.pose.m_27646_(rotation);
        last.normal.m_8169_(rotation);
    }

    /** pushPose */
    public void m_85836_() {
        Pose last = poses.getLast();
        poses.addLast(new Pose(last.pose.m_27658_(), last.normal.m_8183_()));
    }

    /** popPose */
    public void m_85849_() {
        poses.removeLast();
    }

    /** last */
    public Pose m_85850_() {
        return poses.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_85861_() {
            return pose;
        }

        /** normal */
        public Matrix3f m_85864_() {
            return normal;
        }
    }
}
