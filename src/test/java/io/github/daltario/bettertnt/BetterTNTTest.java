/*
 * Runs the mod through whole ticks of TestServer worlds, each test writing its own server config
 * and then checking ground blocks, entity counts, the queue and command output. THROTTLE zeroes
 * the time budget so that only maxExplosionsPerTick decides what runs in a tick.
 */
package io.github.daltario.bettertnt;

import static io.github.daltario.bettertnt.TestServer.command;
import static io.github.daltario.bettertnt.TestServer.grass;
import static io.github.daltario.bettertnt.TestServer.tnt;
import static io.github.daltario.bettertnt.TestServer.tntRow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's start, throttle, commands, stop and config, in the stand-in server. */
class BetterTNTTest {
    /** Time does not count: only the explosion count decides what is held back. */
    private static final String THROTTLE = "[throttle]\nmaxTickMillis = 0.0\nminExplosionsPerTick = 1\n";

    /**
     * JUnit gives each test a new folder, so one test's world and config do not reach the next.
     */
    @TempDir
    Path world;

    private MinecraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void throttleQueuesExplosionsOverTheBudgetAndRunsThemOldestFirst() throws CommandSyntaxException {
        // TNT at x 0, 10, 20, 30 and 40 with a budget of 2: the first tick breaks the ground under
        // 0 and 10 and queues the other three.
        server = TestServer.start(world, THROTTLE + "maxExplosionsPerTick = 2\n");
        tntRow(server, 5);
        server.tick();
        assertFalse(grass(server, 10, 0));
        assertTrue(grass(server, 20, 0));
        assertEquals(3, ExplosionThrottle.pending());

        // The second tick runs the two oldest, x 20 and 30, then the third runs x 40.
        server.tick();
        assertFalse(grass(server, 30, 0));
        assertTrue(grass(server, 40, 0));
        assertTrue(command(server, "bettertnt").startsWith("Better TNT: last tick 2 explosions"));

        server.tick();
        assertFalse(grass(server, 40, 0));
        assertEquals(0, ExplosionThrottle.pending());
    }

    @Test
    void tntWaitsInTheWorldInsteadOfBeingQueued() throws CommandSyntaxException {
        // At budget 1 with tntWaitsInWorld, the 3 TNT drop by one entity per tick and nothing
        // enters the queue.
        server = TestServer.start(world, THROTTLE + "maxExplosionsPerTick = 1\ntntWaitsInWorld = true\n");
        tntRow(server, 3);
        server.tick();
        assertEquals(2, server.level.getEntities().size());
        assertEquals(0, ExplosionThrottle.pending());

        server.tick();
        assertEquals(1, server.level.getEntities().size());
        assertTrue(command(server, "bettertnt").contains("2 TNT waiting; 0 queued"));
    }

    @Test
    void commandsShowRunAndDiscardTheQueue() throws CommandSyntaxException {
        server = TestServer.start(world, THROTTLE + "maxExplosionsPerTick = 1\n");
        tntRow(server, 3);
        server.tick();
        CommandSourceStack console = server.createCommandSourceStack();
        // The status command returns 2, the number of explosions queued after this tick.
        assertEquals(2, server.dispatcher.execute("bettertnt", console));
        assertTrue(console.messages.get(0).contains("2 queued (2 so far)"), console.messages.get(0));
        assertEquals("Better TNT: ran 2 queued explosions", command(server, "bettertnt flush"));
        assertFalse(grass(server, 20, 0));

        // At budget 1 the TNT at x 40 stays queued; clear drops it, so its ground survives.
        tnt(server, 30, 0);
        tnt(server, 40, 0);
        server.tick();
        assertEquals("Better TNT: discarded 1 queued explosions", command(server, "bettertnt clear"));
        assertTrue(grass(server, 40, 0));

        // A source of permission level 1 may not run clear, and the dispatcher throws for that as
        // for an unknown command.
        CommandSourceStack player = new CommandSourceStack(server.level, 1);
        assertThrows(CommandSyntaxException.class, () -> server.dispatcher.execute("bettertnt clear", player));
    }

    @Test
    void stopRunsOrDropsTheQueueAsConfigured() {
        // On each pass the TNT at x 10 is still queued at stop, so its ground is gone only if stop
        // runs the queue; both counters read 0 afterwards.
        for (boolean flush : new boolean[] {true, false}) {
            server = TestServer.start(world, THROTTLE + "maxExplosionsPerTick = 1\nflushOnShutdown = " + flush + "\n");
            tnt(server, 0, 0);
            tnt(server, 10, 0);
            server.tick();
            server.stop();
            assertEquals(flush, !grass(server, 10, 0));
            assertEquals(0, ExplosionThrottle.pending());
            assertEquals(0, ExplosionThrottle.totalDeferred());
        }
    }

    @Test
    void debugOverlayIsLeftOutOnTheDedicatedServer() {
        server = TestServer.start(world, "");
        // This class never sets the dist to CLIENT before TestServer constructs the mod, so even
        // as the integrated server it adds no Better TNT lines.
        Minecraft.m_91087_().setSingleplayerServer(server);
        assertFalse(String.join("\n", Minecraft.m_91087_().debugText()).contains("Better TNT"));
    }

    @Test
    void configFileTakesEffectAtTheNextTickStart() {
        // The file says 9, but 16 holds until a tick begins, since the config is read at tick
        // start.
        server = TestServer.start(world, "[gameplay]\nexplosionRayGrid = 9\n");
        assertEquals(16, Optimizations.rayGrid);
        server.tick();
        assertEquals(9, Optimizations.rayGrid);
    }
}
