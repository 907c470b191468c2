// Stand-in for Minecraft's RenderSystem: loads each texture once; holds the texture and alpha for Tesselator.
package com.mojang.blaze3d.systems;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;

public class RenderSystem {
    private static final Map<ResourceLocation, BufferedImage> textures = new HashMap<>();
    public static ResourceLocation shaderTexture;
    public static float shaderAlpha = 1.0f;

    public static void enableBlend() { }
    public static void disableBlend() { }
    public static void defaultBlendFunc() { }
    public static void depthMask(boolean write) { }
    public static void setShader(Supplier<?> shader) { }

    public static void setShaderTexture(int unit, ResourceLocation location) {
        textures.computeIfAbsent(location, RenderSystem::load);
        shaderTexture = location;
    }

    /**
     * Keeps only alpha, unlike Minecraft's RenderSystem, which stores all four colour components
     * for the shader.
     */
    public static void setShaderColor(float r, float g, float b, float a) {
        shaderAlpha = a;
    }

    private static BufferedImage load(ResourceLocation location) {
        try {
            return ImageIO.read(RenderSystem.class.getResource("/assets/" + location.namespace() + "/" + location.path()));
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load texture " + location, e);
        }
    }
}
