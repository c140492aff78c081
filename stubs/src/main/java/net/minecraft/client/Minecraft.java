// Stand-in for Minecraft's client (not Minecraft code): its integrated server and the F3 debug screen's left text.
package net.minecraft.client;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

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

    public void setSingleplayerServer(MinecraftServer server) {
        singleplayerServer = server;
    }

    /** The left text of the F3 debug screen, once the handlers of its event have added to it. */
    public List<String> debugText() {
        CustomizeGuiOverlayEvent.DebugText event = new CustomizeGuiOverlayEvent.DebugText();
        event.getLeft().add("Minecraft 1.20.1 (stand-in client)");
        event.getLeft().add(singleplayerServer == null ? "No world open"
            : "Integrated server, E: " + singleplayerServer.level.getEntities().size());
        MinecraftForge.EVENT_BUS.post(event);
        return event.getLeft();
    }
}
