// Stand-in for Minecraft's BufferBuilder: keeps each vertex moved by its matrix.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class BufferBuilder {
    final List<Vector3f> vertices = new ArrayList<>();

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) { vertices.clear(); }
    /**
     * Drops u and v, unlike Minecraft's BufferBuilder, which writes them into the vertex.
     */
    public BufferBuilder m_7421_(float u, float v) { return this; }
    public void m_5752_() { }

    public BufferBuilder m_252986_(Matrix4f matrix, float x, float y, float z) {
        vertices.add(matrix.transformPosition(new Vector3f(x, y, z)));
        return this;
    }
}
