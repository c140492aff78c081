package io.github.daltario.bettertnt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.item.PrimedTnt;

/** The stand-in server on a temporary world, running the mod as Forge does. */
final class TestServer {
    static {
        // Forge constructs the mod once, before any server starts.
        new BetterTNT();
    }

    private TestServer() {}

    /** Starts a server whose world holds the given server config file. */
    static MinecraftServer start(Path world, String config) {
        try {
            Files.createDirectories(world.resolve("serverconfig"));
            Files.writeString(world.resolve("serverconfig/bettertnt-server-config.toml"), config);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MinecraftServer server = new MinecraftServer(world);
        server.start();
        return server;
    }

    /** Runs a command as the console; returns what it was told. */
    static String command(MinecraftServer server, String line) throws CommandSyntaxException {
        CommandSourceStack source = server.createCommandSourceStack();
        server.dispatcher.execute(line, source);
        return String.join("\n", source.messages);
    }

    /** Primes a TNT standing on the ground at x, z that explodes at the next tick. */
    static PrimedTnt tnt(MinecraftServer server, double x, double z) {
        PrimedTnt tnt = new PrimedTnt(server.level, x, 4, z);
        tnt.m_32085_(1);
        server.level.addFreshEntity(tnt);
        return tnt;
    }

    /** Primes that many such TNT, 10 blocks apart along x from 0, in that order. */
    static void tntRow(MinecraftServer server, int count) {
        for (int i = 0; i < count; i++) {
            tnt(server, i * 10, 0);
        }
    }

    /** Whether the top block of the ground at x, z is still there. */
    static boolean grass(MinecraftServer server, int x, int z) {
        return !server.level.m_8055_(new BlockPos(x, 3, z)).isAir();
    }

    /** Checks counted so far in a Verify category, failing on any mismatch. */
    static long verifyChecks(String category) {
        String summary = Verify.summary();
        if (summary.contains("first mismatch")) {
            throw new AssertionError(summary);
        }
        Matcher matcher = Pattern.compile(" " + category + "=(\\d+)/").matcher(summary);
        return matcher.find() ? Long.parseLong(matcher.group(1)) : 0;
    }
}
