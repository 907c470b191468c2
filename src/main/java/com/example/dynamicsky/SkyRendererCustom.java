/*
 * Draws extra sky content during Forge's AFTER_SKY render stage on the client: 200 fixed star
 * points, three textured planets, a textured moon and short-lived explosion sprites. onRenderSky
 * gates the drawing on dayTime, and renderCustomSky sets blend and depth state, then draws every
 * object through renderObject, renderAtCurrentPos or renderExplosion. Each of these builds one
 * quad 100 units out along local Y under the current pose. activeEvents and staticStars are static
 * lists shared by every call, and updateEvents ages and prunes the events once per stage callback.
 */
package com.example.dynamicsky;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "dynamicsky", value = Dist.CLIENT)
public class SkyRendererCustom {
    private static final ResourceLocation STAR_EXPLOSION = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/star_explosion.png");
    private static final ResourceLocation STAR_POINT = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/star_point.png");
    private static final ResourceLocation MARS_PLANET = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/mars_like_planet.png");
    private static final ResourceLocation SATURN_PLANET = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/saturn_like_planet.png");
    private static final ResourceLocation BLUE_PLANET = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/blue_planet.png");
    
    // 自定义月亮纹理 custom_moon.png
    private static final ResourceLocation CUSTOM_MOON = ResourceLocation.fromNamespaceAndPath("dynamicsky", "textures/environment/custom_moon.png");

    /**
     * Holds at most two explosions, because onRenderSky only adds an event while the size is below
     * 2.
     */
    private static final List<CelestialEvent> activeEvents = new ArrayList<>();
    private static final List<Star> staticStars = new ArrayList<>();
    private static final Random random = new Random();

    static {
        // Runs once when the class loads, so the star layout stays fixed for the session. Yaw and
        // pitch each fall in [0, 360), and size falls in [0.5, 2.0).
        for (int i = 0; i < 200; i++) {
            staticStars.add(new Star(random.nextFloat() * 360f, random.nextFloat() * 360f, random.nextFloat() * 1.5f + 0.5f));
        }
    }

    @SubscribeEvent
    public static void onRenderSky(RenderLevelStageEvent event) {
        // The handler is invoked for several stages, and only the AFTER_SKY call does any work.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) {
            Minecraft mc = Minecraft.m_91087_();
            // Everything below reads from this object, so nothing runs while it is null.
            if (mc.f_91073_ == null) return;

            float partialTick = event.getPartialTick();
            float dayTime = mc.f_91073_.m_46942_(partialTick);
            float skyAlpha = 1.0f - mc.f_91073_.m_46722_(partialTick);
            long gameTime = mc.f_91073_.m_46467_();

            // The custom sky is drawn only while dayTime is strictly between 0.2 and 0.8. Event
            // spawning and ageing below still run outside that window.
            if (dayTime > 0.2f && dayTime < 0.8f) { 
                renderCustomSky(event.getPoseStack(), skyAlpha, gameTime, dayTime);
            }

            // An event is spawned with a 1 in 15000 chance per AFTER_SKY call, at a yaw in [0,
            // 360) and a pitch in [0, 180).
            if (random.nextInt(15000) == 0 && activeEvents.size() < 2) {
                activeEvents.add(new CelestialEvent(random.nextFloat() * 360f, random.nextFloat() * 180f));
            }
            // Runs after drawing, so a new event is drawn first at age 0.
            updateEvents();
        }
    }

    private static void renderCustomSky(PoseStack poseStack, float alpha, long time, float dayTime) {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth writes are off so these far quads do not hide world geometry drawn later. They are
        // switched back on at the end.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::m_172817_);

        // Maps game time onto one turn every 24000 ticks. For example, at time 6000 the value is
        // 90, which moves the first planet's yaw to 30 + 90 × 0.5 = 75.
        float orbitRotation = (time % 24000L) / 24000.0f * 360f;

        // 1. 渲染静态星点
        for (Star star : staticStars) {
            renderObject(poseStack, STAR_POINT, star.yaw, star.pitch, star.size, alpha * 0.9f);
        }

        // 2. 渲染行星
        renderObject(poseStack, MARS_PLANET, 30f + orbitRotation * 0.5f, 45f, 10f, alpha);
        renderObject(poseStack, SATURN_PLANET, 120f + orbitRotation * 0.3f, 60f, 12f, alpha);
        renderObject(poseStack, BLUE_PLANET, 250f + orbitRotation * 0.4f, 30f, 8f, alpha);

        // 3. 渲染自定义月亮
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-90f));
        // For example, dayTime 0.5 gives 0.5 × 360 + 180 = 360.
        float moonPos = (dayTime * 360f) + 180f;
        poseStack.m_252781_(Axis.f_252529_.m_252977_(moonPos));
        renderAtCurrentPos(poseStack, CUSTOM_MOON, 25f, alpha);
        // This pop matches the push above, because renderAtCurrentPos leaves the pose stack
        // unchanged.
        poseStack.m_85849_();

        // 4. 渲染特殊事件
        for (CelestialEvent ev : activeEvents) {
            renderExplosion(poseStack, ev, alpha);
        }

        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        // Resets the shader colour so later rendering is not tinted by the last alpha set here.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Unlike renderObject, this applies no rotation or push/pop of its own. It draws at whatever
     * pose the caller has set up.
     */
    private static void renderAtCurrentPos(PoseStack ps, ResourceLocation tex, float size, float alpha) {
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
        Matrix4f m = ps.m_85850_().m_252922_();
        Tesselator t = Tesselator.m_85913_();
        BufferBuilder b = t.m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        // 标准的 0-1 纹理坐标
        b.m_252986_(m, -size, 100.0f, -size).m_7421_(0, 0).m_5752_();
        b.m_252986_(m, size, 100.0f, -size).m_7421_(1, 0).m_5752_();
        b.m_252986_(m, size, 100.0f, size).m_7421_(1, 1).m_5752_();
        b.m_252986_(m, -size, 100.0f, size).m_7421_(0, 1).m_5752_();
        t.m_85914_();
    }

    private static void renderObject(PoseStack ps, ResourceLocation tex, float yaw, float pitch, float size, float alpha) {
        RenderSystem.setShaderTexture(0, tex);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, alpha);
        // The push/pop pair keeps each object's yaw and pitch rotations from adding up across
        // objects.
        ps.m_85836_();
        ps.m_252781_(Axis.f_252436_.m_252977_(yaw));
        ps.m_252781_(Axis.f_252529_.m_252977_(pitch));
        Matrix4f m = ps.m_85850_().m_252922_();
        Tesselator t = Tesselator.m_85913_();
        BufferBuilder b = t.m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        b.m_252986_(m, -size, 100.0f, -size).m_7421_(0, 0).m_5752_();
        b.m_252986_(m, size, 100.0f, -size).m_7421_(1, 0).m_5752_();
        b.m_252986_(m, size, 100.0f, size).m_7421_(1, 1).m_5752_();
        b.m_252986_(m, -size, 100.0f, size).m_7421_(0, 1).m_5752_();
        t.m_85914_();
        ps.m_85849_();
    }

    private static void renderExplosion(PoseStack ps, CelestialEvent ev, float skyAlpha) {
        RenderSystem.setShaderTexture(0, STAR_EXPLOSION);
        ps.m_85836_();
        ps.m_252781_(Axis.f_252436_.m_252977_(ev.yaw));
        ps.m_252781_(Axis.f_252529_.m_252977_(ev.pitch));
        // Age runs toward 48000. For example, at age 24000 progress is 0.5, giving s = 3 + 12.5 =
        // 15.5 and ea = min(skyAlpha, 0.45).
        float progress = ev.age / 48000f;
        float s = 3f + (progress * 25f);
        // Because of the 1.1 factor, opacity hits 0 at progress of about 0.909 (age ≈ 43637),
        // before the event is removed. Math.max then clamps the negative values.
        float ea = Math.min(skyAlpha, 1.0f - (progress * 1.1f));
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, Math.max(0, ea));
        Matrix4f m = ps.m_85850_().m_252922_();
        Tesselator t = Tesselator.m_85913_();
        BufferBuilder b = t.m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85817_);
        b.m_252986_(m, -s, 100.0f, -s).m_7421_(0, 0).m_5752_();
        b.m_252986_(m, s, 100.0f, -s).m_7421_(1, 0).m_5752_();
        b.m_252986_(m, s, 100.0f, s).m_7421_(1, 1).m_5752_();
        b.m_252986_(m, -s, 100.0f, s).m_7421_(0, 1).m_5752_();
        t.m_85914_();
        ps.m_85849_();
    }

    private static void updateEvents() {
        // Removal is checked before the increment, so an event is removed on the call after its
        // age reaches 48001.
        activeEvents.removeIf(ev -> ev.age > 48000);
        // Age advances by one on every AFTER_SKY call, whether or not the sky was drawn.
        activeEvents.forEach(ev -> ev.age++);
    }

    /**
     * An explosion's fixed sky position plus an age counter that controls its growth and fade.
     */
    private static class CelestialEvent {
        float yaw, pitch; int age = 0;
        CelestialEvent(float y, float p) { this.yaw = y; this.pitch = p; }
    }

    /**
     * A fixed star position and its quad half-size, set once in the static initializer.
     */
    private static class Star {
        float yaw, pitch, size;
        Star(float y, float p, float s) { this.yaw = y; this.pitch = p; this.size = s; }
    }
}
