// Stand-in for Minecraft's Tesselator: draws nothing; keeps each quad, with its texture and alpha, in DRAWN.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;

public class Tesselator {
    public static final List<Quad> DRAWN = new ArrayList<>();
    private static final Tesselator instance = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() { return instance; }
    public BufferBuilder m_85915_() { return builder; }

    /**
     * Adds one entry from the current shader texture and alpha, where Minecraft's Tesselator
     * submits the buffer for drawing.
     */
    public void m_85914_() {
        DRAWN.add(new Quad(RenderSystem.shaderTexture, RenderSystem.shaderAlpha, List.copyOf(builder.vertices)));
    }

    public record Quad(ResourceLocation texture, float alpha, List<Vector3f> vertices) {
        public Vector3f centre() { return new Vector3f(vertices.get(0)).add(vertices.get(2)).div(2); }
    }
}
