// Stand-in for Minecraft 1.17.1's VertexConsumer (com.mojang.blaze3d.vertex): builds vertices element by element.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Vector3f;
import com.mojang.math.Vector4f;

public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color, 0..255 */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords */
    VertexConsumer m_7122_(int u, int v);

    /** uv2 (light) */
    VertexConsumer m_7120_(int u, int v);

    /** normal */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex */
    void m_5752_();

    /** vertex, transformed by the pose matrix */
    default VertexConsumer m_85982_(Matrix4f matrix, float x, float y, float z) {
        Vector4f position = new Vector4f(x, y, z, 1.0F);
        position.m_123607_(matrix);
        return m_5483_(position.m_123601_(), position.m_123615_(), position.m_123616_());
    }

    /** overlayCoords, packed as v << 16 | u */
    default VertexConsumer m_86008_(int packed) {
        return m_7122_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** uv2, packed as v << 16 | u */
    default VertexConsumer m_85969_(int packed) {
        return m_7120_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** normal, transformed by the normal matrix */
    default VertexConsumer m_85977_(Matrix3f matrix, float x, float y, float z) {
        Vector3f normal = new Vector3f(x, y, z);
        normal.m_122249_(matrix);
        return m_5601_(normal.m_122239_(), normal.m_122260_(), normal.m_122269_());
    }
}
