// Stand-in for Minecraft's game client; no world is loaded until one is set.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();
    public ClientLevel f_91073_;

    public static Minecraft m_91087_() { return instance; }
}
