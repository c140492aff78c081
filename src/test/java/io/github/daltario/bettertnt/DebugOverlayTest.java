/*
 * Checks the F3 debug lines the mod adds while an integrated server runs, and that they go once it
 * stops.
 */
package io.github.daltario.bettertnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The F3 lines, with the mod constructed on the client (this class runs in a JVM of its own). */
class DebugOverlayTest {
    static {
        // Must run before TestServer's static block constructs the mod, so the mod sees the client
        // dist.
        FMLEnvironment.dist = Dist.CLIENT;
    }

    @Test
    void debugScreenShowsTheThrottleWhileTheIntegratedServerRuns(@TempDir Path world) {
        MinecraftServer server = TestServer.start(world,
            "[throttle]\nmaxTickMillis = 0.0\nminExplosionsPerTick = 1\nmaxExplosionsPerTick = 1\n");
        TestServer.tntRow(server, 3);
        // Three TNT at one per tick: after two ticks, one explosion ran in the last tick and one
        // is still queued.
        server.tick();
        server.tick();
        String text = String.join("\n", Minecraft.m_91087_().debugText());
        assertTrue(text.contains("[Better TNT] last tick: 1 explosions") && text.endsWith("queued: 1"), text);

        server.stop();
        assertFalse(String.join("\n", Minecraft.m_91087_().debugText()).contains("Better TNT"));
    }
}
