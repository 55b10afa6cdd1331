// Stand-in for Minecraft 1.17.1's Quaternion (com.mojang.math): a rotation as i, j, k, r.
package com.mojang.math;

public class Quaternion {
    private float i;
    private float j;
    private float k;
    private float r;

    /** A rotation by angle about the (unit) axis; angle in degrees when degrees is true, else radians. */
    public Quaternion(Vector3f axis, float angle, boolean degrees) {
        if (degrees) {
            angle *= (float) (Math.PI / 180.0);
        }
        float s = (float) Math.sin(angle / 2.0F);
        this.i = axis.m_122239_() * s;
        this.j = axis.m_122260_() * s;
        this.k = axis.m_122269_() * s;
        this.r = (float) Math.cos(angle / 2.0F);
    }

    /** i */
    public float m_80140_() {
        return i;
    }

    /** j */
    public float m_80150_() {
        return j;
    }

    /** k */
    public float m_80153_() {
        return k;
    }

    /** r */
    public float m_80156_() {
        return r;
    }

    @Override
    public String toString() {
        return "Quaternion[" + r + " + " + i + "i + " + j + "j + " + k + "k]";
    }
}
