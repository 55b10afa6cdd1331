// Stand-in for Minecraft 1.17.1's Matrix3f (com.mojang.math): a 3x3 float matrix (row-major here), used for normals.
package com.mojang.math;

public class Matrix3f {
    private final float[] m = new float[9];

    /** The zero matrix. */
    public Matrix3f() {
    }

    public Matrix3f(Matrix3f other) {
        System.arraycopy(other.m, 0, m, 0, 9);
    }

    /** The rotation the quaternion describes. */
    public Matrix3f(Quaternion q) {
        System.arraycopy(rotation(q), 0, m, 0, 9);
    }

    static float[] rotation(Quaternion q) {
        float i = q.m_80140_();
        float j = q.m_80150_();
        float k = q.m_80153_();
        float r = q.m_80156_();
        return new float[] {
            1 - 2 * (j * j + k * k), 2 * (i * j - k * r), 2 * (i * k + j * r),
            2 * (i * j + k * r), 1 - 2 * (i * i + k * k), 2 * (j * k - i * r),
            2 * (i * k - j * r), 2 * (j * k + i * r), 1 - 2 * (i * i + j * j)
        };
    }

    public static Matrix3f createScaleMatrix(float x, float y, float z) {
        Matrix3f result = new Matrix3f();
        result.m[0] = x;
        result.m[4] = y;
        result.m[8] = z;
        return result;
    }

    public float get(int row, int col) {
        return m[row * 3 + col];
    }

    /** setIdentity */
    public void m_8180_() {
        java.util.Arrays.fill(m, 0.0F);
        m[0] = m[4] = m[8] = 1.0F;
    }

    /** mul: this = this * other */
    public void m_8178_(Matrix3f other) {
        float[] r = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float sum = 0.0F;
                for (int n = 0; n < 3; n++) {
                    sum += m[row * 3 + n] * other.m[n * 3 + col];
                }
                r[row * 3 + col] = sum;
            }
        }
        System.arraycopy(r, 0, m, 0, 9);
    }

    /** mul: this = this * rotation(q) */
    public void m_8169_(Quaternion q) {
        m_8178_(new Matrix3f(q));
    }

    /** copy */
    public Matrix3f m_8183_() {
        return new Matrix3f(this);
    }

    @Override
    public String toString() {
        // Prints all nine entries as one flat list, unlike Minecraft's, which prints a Matrix3f:
        // header and then one line per row.
        return "Matrix3f" + java.util.Arrays.toString(m);
    }
}
