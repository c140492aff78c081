/*
 * Checks the explosion optimizations in TestServer worlds, mostly by building the same scene with
 * an option on and off and requiring equal results. verifyChecks shows that Verify counted new
 * checks in the matching category and fails on any mismatch. Helpers that build a scene stop their
 * own server, so one test can start a second.
 */
package io.github.daltario.bettertnt;

import static io.github.daltario.bettertnt.TestServer.command;
import static io.github.daltario.bettertnt.TestServer.verifyChecks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The explosion optimizations, applied by the Mixin agent, in the stand-in server; verify mode is on. */
class OptimizationsTest {
    @TempDir
    Path world;

    private MinecraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    private MinecraftServer start(String config) {
        server = TestServer.start(world, "[throttle]\nmaxTickMillis = 0.0\n" + config);
        // This tick puts the written config into effect, as settings are read at tick start.
        server.tick();
        return server;
    }

    @Test
    void exposureCacheHitsUntilAnExplosionBreaksBlocks() throws CommandSyntaxException {
        start("");
        // An explosion 2 blocks above the boat, high in the air, breaks nothing: it misses the
        // cache and the identical second one hits, giving 50%.
        server.level.addFreshEntity(new Boat(server.level, 0.5, 40, 0.5));
        server.level.explode(null, 0.5, 42, 0.5, 4.0F, Level.ExplosionInteraction.TNT);
        server.level.explode(null, 0.5, 42, 0.5, 4.0F, Level.ExplosionInteraction.TNT);
        assertTrue(command(server, "bettertnt").contains("exposure cache hit 50.0%"));

        // This ground-level blast breaks blocks and empties the cache, and the boat, 36 blocks
        // away, is outside its reach; so the high one misses again, for 1 hit and 2 misses, since
        // the counts reset at the last stop.
        server.level.explode(null, 0.5, 4, 0.5, 4.0F, Level.ExplosionInteraction.TNT);
        server.level.explode(null, 0.5, 42, 0.5, 4.0F, Level.ExplosionInteraction.TNT);
        assertEquals(1, ExposureCache.hits());
        assertEquals(2, ExposureCache.misses());
    }

    /** How much an explosion in the air sees of a boat behind a low wall and of one in the open. */
    private List<Float> exposures(String config) {
        start(config);
        for (int z = -2; z <= 2; z++) {
            // A low stone wall at x 2, y 20, z −2 to 2 partly screens the boat at x 4.5 from the
            // center; the boat at z 4.5 has nothing in the way.
            server.level.setBlock(new BlockPos(2, 20, z), Blocks.STONE.m_49966_());
        }
        Boat behindWall = new Boat(server.level, 4.5, 20, 0.5);
        Boat inTheOpen = new Boat(server.level, 0.5, 20, 4.5);
        Vec3 center = new Vec3(0.5, 23.5, 0.5);
        List<Float> seen = List.of(Explosion.m_46064_(center, behindWall), Explosion.m_46064_(center, inTheOpen));
        server.stop();
        return seen;
    }

    @Test
    void fastExposureRaycastSeesTheSame() {
        long checks = verifyChecks("exposureClip");
        List<Float> fast = exposures("[optimizations]\nfastExposureRaycast = true\n");
        // A higher count shows the fast clip ran; the wall must hide part but not all of the first
        // boat, and both values must match the option off.
        assertTrue(verifyChecks("exposureClip") > checks);
        assertTrue(fast.get(0) > 0 && fast.get(0) < fast.get(1), fast.toString());
        assertEquals(exposures("[optimizations]\nfastExposureRaycast = false\n"), fast);
    }

    /** The blocks an explosion on the ground breaks. */
    private Set<BlockPos> crater(String config) {
        start(config);
        // Power 4 at y 4 on the ground; air in layers 0 to 3 within 8 blocks in x and z is taken
        // as broken.
        server.level.explode(null, 0.5, 4, 0.5, 4.0F, Level.ExplosionInteraction.TNT);
        Set<BlockPos> broken = new HashSet<>();
        for (int x = -8; x <= 8; x++) {
            for (int y = 0; y < 4; y++) {
                for (int z = -8; z <= 8; z++) {
                    if (server.level.m_8055_(new BlockPos(x, y, z)).isAir()) {
                        broken.add(new BlockPos(x, y, z));
                    }
                }
            }
        }
        server.stop();
        return broken;
    }

    @Test
    void fastRaysBreakTheSameBlocks() {
        long checks = verifyChecks("rayBlock");
        Set<BlockPos> fast = crater("[optimizations]\nfastExplosionRays = true\n");
        assertTrue(verifyChecks("rayBlock") > checks);
        assertFalse(fast.isEmpty());
        assertEquals(crater("[optimizations]\nfastExplosionRays = false\n"), fast);
    }

    @Test
    void smallerRayGridBreaksFewerBlocks() {
        // Grid 8 must break fewer blocks than the default, which reads 16 just after start.
        assertTrue(crater("[gameplay]\nexplosionRayGrid = 8\n").size() < crater("").size());
    }

    @Test
    void tntLandsOnABoatUntilTheBoatLeaves() throws CommandSyntaxException {
        start("");
        Boat boat = new Boat(server.level, 0.5, 10, 0.5);
        server.level.addFreshEntity(boat);
        PrimedTnt tnt = new PrimedTnt(server.level, 0.5, 12, 0.5);
        server.level.addFreshEntity(tnt);
        long checks = verifyChecks("tntCollisionsHit");
        for (int i = 0; i < 30; i++) {
            server.tick();
        }
        // Falling from y 12, the TNT rests at 10.5625, the boat's y plus its height of 0.5625.
        assertEquals(10.5625, tnt.m_20182_().f_82480_, 1.0E-6);
        assertTrue(verifyChecks("tntCollisionsHit") > checks);
        assertTrue(command(server, "bettertnt").contains("tracked: [boat"));

        boat.m_146870_();
        // The status then tracks nothing, and 30 more ticks let the TNT fall to y 4, the top of
        // the ground.
        assertTrue(command(server, "bettertnt").contains("tracked: [] "));
        for (int i = 0; i < 30; i++) {
            server.tick();
        }
        assertEquals(4, tnt.m_20182_().f_82480_, 1.0E-6);
    }

    @Test
    void effectsOverTheCapAreSkippedButPushesAlwaysArrive() throws CommandSyntaxException {
        start("[clientEffects]\nmaxExplosionEffectsPerPlayerPerTick = 2\n");
        ServerPlayer player = new ServerPlayer(server.level, 20.5, 4, 20.5);
        server.level.addFreshEntity(player);
        TestServer.tntRow(server, 5);
        server.tick();
        // Five explosions in one tick against a cap of 2: two packets arrive and three count as
        // skipped; none of them pushes the player, whose nearest TNT, at x 20, is over 20 blocks
        // away.
        assertEquals(2, player.f_8906_.received.size());
        assertTrue(command(server, "bettertnt").contains("; 3 effects skipped"));

        // This one, 2 blocks away, pushes the player, so its packet arrives though the cap is
        // reached.
        server.level.explode(null, 22.5, 4, 20.5, 4.0F, Level.ExplosionInteraction.TNT);
        assertEquals(3, player.f_8906_.received.size());
    }

    @Test
    void leanPacketsLeaveOutTheBrokenBlocks() {
        start("[clientEffects]\nleanExplosionPackets = true\n");
        ServerPlayer player = new ServerPlayer(server.level, 20.5, 4, 20.5);
        server.level.addFreshEntity(player);
        TestServer.tnt(server, 0, 0);
        server.tick();
        // The packet lists no blocks, yet the ground at 0, 0 is broken on the server.
        assertTrue(((ClientboundExplodePacket) player.f_8906_.received.get(0)).m_132136_().isEmpty());
        assertFalse(TestServer.grass(server, 0, 0));
    }
}
