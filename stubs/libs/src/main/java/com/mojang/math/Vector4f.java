// Stand-in for Minecraft 1.17.1's Vector4f (com.mojang.math): a 4-float vector a Matrix4f transforms.
package com.mojang.math;

public class Vector4f {
    private float x;
    private float y;
    private float z;
    private float w;

    public Vector4f(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /** x */
    public float m_123601_() {
        return x;
    }

    /** y */
    public float m_123615_() {
        return y;
    }

    /** z */
    public float m_123616_() {
        return z;
    }

    /** w */
    public float m_123617_() {
        return w;
    }

    /** transform: this = matrix * this */
    public void m_123607_(Matrix4f matrix) {
        float[] v = {x, y, z, w};
        float[] r = new float[4];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                r[row] += matrix.get(row, col) * v[col];
            }
        }
        x = r[0];
        y = r[1];
        z = r[2];
        w = r[3];
    }
}
