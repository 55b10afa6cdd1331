// Stand-in for Minecraft 1.17.1's Matrix4f (com.mojang.math): a 4x4 float matrix (row-major here).
package com.mojang.math;

public class Matrix4f {
    private final float[] m = new float[16];

    /** The zero matrix. */
    public Matrix4f() {
    }

    public Matrix4f(Matrix4f other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    /** The rotation the quaternion describes. */
    public Matrix4f(Quaternion q) {
        float[] r = Matrix3f.rotation(q);
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m[row * 4 + col] = r[row * 3 + col];
            }
        }
        m[15] = 1.0F;
    }

    public static Matrix4f createScaleMatrix(float x, float y, float z) {
        Matrix4f result = new Matrix4f();
        result.m[0] = x;
        result.m[5] = y;
        result.m[10] = z;
        result.m[15] = 1.0F;
        return result;
    }

    public static Matrix4f createTranslateMatrix(float x, float y, float z) {
        Matrix4f result = new Matrix4f();
        result.m_27624_();
        result.m[3] = x;
        result.m[7] = y;
        result.m[11] = z;
        return result;
    }

    public float get(int row, int col) {
        return m[row * 4 + col];
    }

    /** setIdentity */
    public void m_27624_() {
        java.util.Arrays.fill(m, 0.0F);
        m[0] = m[5] = m[10] = m[15] = 1.0F;
    }

    /** multiply: this = this * other */
    public void m_27644_(Matrix4f other) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0.0F;
                for (int n = 0; n < 4; n++) {
                    sum += m[row * 4 + n] * other.m[n * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }

    /** multiply: this = this * rotation(q) */
    public void m_27646_(Quaternion q) {
        m_27644_(new Matrix4f(q));
    }

    /** copy */
    public Matrix4f m_27658_() {
        return new Matrix4f(this);
    }

    @Override
    public String toString() {
        // Prints all sixteen entries as one flat list, unlike Minecraft's, which prints a
        // Matrix4f: header and then one line per row.
        return "Matrix4f" + java.util.Arrays.toString(m);
    }
}
