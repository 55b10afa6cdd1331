// Stand-in only (no such class in Minecraft): a MultiBufferSource that records the vertices drawn into it,
// per render type, so the stand-in game and tests can read back what a renderer drew.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RecordingBufferSource implements MultiBufferSource {
    /** One finished vertex: position, colour 0..255, texture uv, overlay and light coords, normal. */
    public record Vertex(float x, float y, float z, int red, int green, int blue, int alpha, float u, float v,
                         int overlayU, int overlayV, int lightU, int lightV, float normalX, float normalY, float normalZ) {
    }

    private final Map<RenderType, List<Vertex>> vertices = new LinkedHashMap<>();

    @Override
    public VertexConsumer m_6299_(RenderType renderType) {
        return new Recorder(vertices.computeIfAbsent(renderType, type -> new ArrayList<>()));
    }

    /** Everything recorded, in the order the render types were first asked for. */
    public Map<RenderType, List<Vertex>> getVertices() {
        return vertices;
    }

    private static final class Recorder implements VertexConsumer {
        private final List<Vertex> target;
        private float x, y, z, u, v, normalX, normalY, normalZ;
        private int red = 255, green = 255, blue = 255, alpha = 255, overlayU, overlayV, lightU, lightV;

        Recorder(List<Vertex> target) {
            this.target = target;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.x = (float) x;
            this.y = (float) y;
            this.z = (float) z;
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
            this.red = red;
            this.green = green;
            this.blue = blue;
            this.alpha = alpha;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            this.overlayU = u;
            this.overlayV = v;
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            this.lightU = u;
            this.lightV = v;
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            this.normalX = x;
            this.normalY = y;
            this.normalZ = z;
            return this;
        }

        @Override
        public void m_5752_() {
            target.add(new Vertex(x, y, z, red, green, blue, alpha, u, v, overlayU, overlayV, lightU, lightV, normalX, normalY, normalZ));
        }
    }
}
