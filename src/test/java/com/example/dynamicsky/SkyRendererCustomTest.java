/*
 * JUnit checks that drive the sky handlers through GameHost and inspect the recorded quads by
 * texture path, edge size and alpha. They check that the mod id appears in mods.toml and that
 * stars, planets and the moon are drawn only at night. They also check that these bodies move with
 * time and that star explosions grow and fade. All tests share GameHost's static state, so each
 * one sets the world it needs through run.
 */
package com.example.dynamicsky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.Tesselator.Quad;

import java.util.List;

import net.minecraftforge.client.event.RenderLevelStageEvent.Stage;
import net.minecraftforge.fml.common.Mod;

import org.junit.Test;

public class SkyRendererCustomTest {
    /**
     * Matches on a substring of the texture path, so one name also matches any longer name that
     * contains it.
     */
    private static List<Quad> drawn(List<Quad> quads, String texture) {
        return quads.stream().filter(q -> q.texture().path().contains(texture)).toList();
    }

    /**
     * Distance between the first two vertices, taken as the quad's edge size.
     */
    private static float size(Quad q) {
        return q.vertices().get(0).distance(q.vertices().get(1));
    }

    @Test
    public void modLoadsAndItsHandlerIsRegistered() throws Exception {
        String modId = DynamicSky.class.getAnnotation(Mod.class).value();
        // The id from @Mod must appear as modId="..." in the mods.toml on the test classpath.
        assertTrue(new String(getClass().getResourceAsStream("/META-INF/mods.toml").readAllBytes()).contains("modId=\"" + modId + "\""));
        // Two hundred star quads at time 0.5 show that the handler was found and registered.
        assertEquals(200, drawn(GameHost.run("0.5", "0", "0"), "star_point").size());
    }

    @Test
    public void nightSkyIsDrawnAfterTheSkyAtNightOnly() throws Exception {
        // Planets are compared across game time 6000 and 12000 at equal time of day; moonLater
        // instead moves time of day from 0.5 to 0.6.
        List<Quad> night = GameHost.run("0.5", "0.5", "6000"), later = GameHost.run("0.5", "0.5", "12000");
        List<Quad> moonLater = GameHost.run("0.6", "0.5", "6000");
        // After the frames, shader alpha must be back at 1, so the handlers reset the colour after
        // fading.
        assertEquals(1.0f, RenderSystem.shaderAlpha, 0f);
        assertEquals(200, drawn(night, "star_point").stream().filter(q -> q.alpha() == 0.45f).count());
        for (String body : List.of("mars_like_planet", "saturn_like_planet", "blue_planet", "custom_moon")) {
            // Each body is drawn exactly once, at alpha 0.5.
            assertEquals(List.of(0.5f), drawn(night, body).stream().map(Quad::alpha).toList());
            List<Quad> moved = body.equals("custom_moon") ? moonLater : later;
            assertNotEquals(drawn(night, body).get(0).centre(), drawn(moved, body).get(0).centre());
        }
        // Uses the world left by the last run; the AFTER_WEATHER stage alone draws nothing.
        assertEquals(List.of(), GameHost.frame(Stage.AFTER_WEATHER));
        // Time of day 0.9 draws nothing, and with no world the run must still not throw.
        assertEquals(List.of(), GameHost.run("0.9", "0", "6000"));
        assertEquals(List.of(), GameHost.run());
    }

    @Test
    public void explosionsStartGrowFadeAndEnd() throws Exception {
        List<Quad> before = List.of();
        int followed = 0;
        for (int i = 0; i < 300; i++) {
            // Runs 999 frames at time 0.9, where nothing is drawn, before sampling one night
            // frame, so explosions change between samples.
            GameHost.run("0.9", "0", "0", "999");
            List<Quad> now = drawn(GameHost.run("0.5", "0", "0"), "star_explosion");
            assertTrue(now.size() <= 2);
            for (Quad q : now) {
                // Each explosion stays within 56.1 units across.
                assertTrue(size(q) <= 56.1f);
                for (Quad p : before) {
                    // Centres within 0.001 of each other count as the same explosion in
                    // consecutive samples.
                    if (p.centre().distance(q.centre()) > 1e-3f) continue;
                    // A followed explosion must have grown and either dimmed or reached alpha 0.
                    assertTrue(size(q) > size(p) && (q.alpha() < p.alpha() || q.alpha() == 0f));
                    followed++;
                }
            }
            before = now;
        }
        // At least one explosion must show up in two consecutive samples, or the growth checks
        // proved nothing.
        assertTrue(followed > 0);
    }
}
