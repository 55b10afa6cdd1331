// Stand-in for Minecraft 1.17.1's Vector3f (com.mojang.math): a 3-float vector and the axis constants.
package com.mojang.math;

public class Vector3f {
    /** XP */
    public static final Vector3f f_122223_ = new Vector3f(1.0F, 0.0F, 0.0F);
    /** YP */
    public static final Vector3f f_122225_ = new Vector3f(0.0F, 1.0F, 0.0F);
    /** ZP */
    public static final Vector3f f_122227_ = new Vector3f(0.0F, 0.0F, 1.0F);

    private float x;
    private float y;
    private float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** x */
    public float m_122239_() {
        return x;
    }

    /** y */
    public float m_122260_() {
        return y;
    }

    /** z */
    public float m_122269_() {
        return z;
    }

    /** transform: this = matrix * this */
    public void m_122249_(Matrix3f matrix) {
        float nx = matrix.get(0, 0) * x + matrix.get(0, 1) * y + matrix.get(0, 2) * z;
        float ny = matrix.get(1, 0) * x + matrix.get(1, 1) * y + matrix.get(1, 2) * z;
        float nz = matrix.get(2, 0) * x + matrix.get(2, 1) * y + matrix.get(2, 2) * z;
        x = nx;
        y = ny;
        z = nz;
    }

    /** rotation: about this axis, in radians */
    public Quaternion m_122270_(float radians) {
        return new Quaternion(this, radians, false);
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
