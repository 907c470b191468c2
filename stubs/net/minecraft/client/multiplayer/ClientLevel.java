// Stand-in for Minecraft's client world.
package net.minecraft.client.multiplayer;

public record ClientLevel(float timeOfDay, float rainLevel, long gameTime) {
    public float m_46942_(float partialTick) { return timeOfDay; }
    /**
     * Ignores partialTick, unlike Minecraft's world, which blends rain between ticks.
     */
    public float m_46722_(float partialTick) { return rainLevel; }
    public long m_46467_() { return gameTime; }
}
