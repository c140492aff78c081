// Stand-in for Minecraft's client (not Minecraft code).
package net.minecraft.client;

import net.minecraft.server.MinecraftServer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    private MinecraftServer singleplayerServer;

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** getSingleplayerServer: the integrated server while one runs, else null. */
    public MinecraftServer m_91092_() {
        return singleplayerServer;
    }
}
