/*
 * Stands in for the game in tests. It collects SkyRendererCustom's static @SubscribeEvent methods
 * once. It then puts a ClientLevel built from the arguments into the Minecraft singleton and fakes
 * frames by invoking every handler for each stage. It returns the quads that the Tesselator stub
 * recorded in the last frame. The handler list, the world and Tesselator.DRAWN are static and
 * shared across calls, so frame draws against whatever world run last set.
 */
package com.example.dynamicsky;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.Tesselator.Quad;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent.Stage;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

// The example: plays the game's part. Arguments: [timeOfDay rainLevel gameTime [frames]].
public class GameHost {
    /**
     * Filled by run and never cleared; each Method is invoked with a null receiver, which works
     * because only static methods are added.
     */
    static final List<Method> handlers = new ArrayList<>();

    // Posts a frame's stages; returns what they drew.
    static List<Quad> frame(Stage... stages) throws Exception {
        // DRAWN is global, so clearing it here keeps only this frame's quads.
        Tesselator.DRAWN.clear();
        for (Stage stage : stages) {
            // Every handler gets every stage in order, each time with a fresh identity PoseStack
            // and partial tick 0, so handlers must pick their own stage.
            for (Method m : handlers) m.invoke(null, new RenderLevelStageEvent(stage, new PoseStack(), 0.0f));
        }
        // Copied because the next frame clears DRAWN, which would otherwise empty the returned
        // list.
        return List.copyOf(Tesselator.DRAWN);
    }

    // Loads the mod once as Forge does, sets the world (none without arguments) and posts frames.
    static List<Quad> run(String... args) throws Exception {
        Mod.EventBusSubscriber s = SkyRendererCustom.class.getAnnotation(Mod.EventBusSubscriber.class);
        // Registers only while the list is empty, the subscriber's modid equals DynamicSky's @Mod
        // value and CLIENT is among its sides; otherwise no handler runs and nothing is drawn.
        if (handlers.isEmpty() && s.modid().equals(new DynamicSky().getClass().getAnnotation(Mod.class).value())
                && List.of(s.value()).contains(Dist.CLIENT)) {
            for (Method m : SkyRendererCustom.class.getMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())) handlers.add(m);
            }
        }
        // Fewer than three arguments removes the world; otherwise they parse as time of day, rain
        // level and game time, and a bad number throws before any frame.
        Minecraft.m_91087_().f_91073_ = args.length < 3 ? null
                : new ClientLevel(Float.parseFloat(args[0]), Float.parseFloat(args[1]), Long.parseLong(args[2]));
        List<Quad> drawn = List.of();
        // One frame by default; a fourth argument sets the count, and zero or less returns the
        // empty list, e.g. "0.9 0 0 999" runs 999 frames and keeps the last.
        for (int i = args.length > 3 ? Integer.parseInt(args[3]) : 1; i > 0; i--) drawn = frame(Stage.values());
        return drawn;
    }

    public static void main(String[] args) throws Exception {
        List<Quad> drawn = run(args);
        if (drawn.isEmpty()) System.out.println("Nothing was drawn.");
        // Groups quads by texture in first-seen order and prints each group's count plus its first
        // quad's alpha and centre.
        drawn.stream().collect(Collectors.groupingBy(Quad::texture, LinkedHashMap::new, Collectors.toList()))
                .forEach((texture, quads) -> System.out.printf("%s: %d quads, alpha %.3f, first at %s%n", texture,
                        quads.size(), quads.get(0).alpha(), quads.get(0).centre().toString(new DecimalFormat("0.0"))));
    }
}
