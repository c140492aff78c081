// Stand-in for Minecraft's dedicated server console (not Minecraft code): a flat world running the mod, driven by
// console lines.
package net.minecraft.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.daltario.bettertnt.BetterTNT;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Main {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Arguments: the world folder, whose serverconfig folder holds the server configs, and {@code --client} to run
     * as a client's integrated server.
     */
    public static void main(String[] args) throws IOException {
        List<String> worlds = new ArrayList<>(List.of(args));
        if (worlds.remove("--client")) {
            FMLEnvironment.dist = Dist.CLIENT;
        }
        // Forge constructs the mod before the server starts.
        new BetterTNT();
        // The first argument, if any, is the world folder; Minecraft's Main instead takes options
        // such as --universe and --world.
        MinecraftServer server = new MinecraftServer(Path.of(worlds.isEmpty() ? "world" : worlds.get(0)));
        server.start();
        LOGGER.info("Done. Type tnt <count> [x y z], player <x> <y> <z>, tick <n>, f3 (with --client), stop, "
            + "or a command such as bettertnt");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line = console.readLine(); line != null; line = console.readLine()) {
            String[] words = line.trim().split(" +");
            try {
                switch (words[0]) {
                    case "" -> { }
                    case "tnt" -> {
                        int count = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                        boolean at = words.length > 4;
                        double x = at ? Double.parseDouble(words[2]) : 0.5;
                        double y = at ? Double.parseDouble(words[3]) : 4;
                        double z = at ? Double.parseDouble(words[4]) : 0.5;
                        for (int i = 0; i < count; i++) {
                            server.level.addFreshEntity(new PrimedTnt(server.level, x, y, z));
                        }
                        System.out.println("Primed " + count + " TNT at " + x + " " + y + " " + z);
                    }
                    case "player" -> {
                        server.level.addFreshEntity(new ServerPlayer(server.level, Double.parseDouble(words[1]),
                            Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                        System.out.println("A player joined at " + words[1] + " " + words[2] + " " + words[3]);
                    }
                    // The world only advances on these lines, whereas Minecraft's dedicated server
                    // ticks on its own loop, about twenty times a second.
                    case "tick" -> {
                        int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                        for (int i = 0; i < ticks; i++) {
                            server.tick();
                        }
                        System.out.println("Ran " + ticks + " ticks: " + server.level.explosions
                            + " explosions so far, " + server.level.getEntities().size() + " entities left");
                    }
                    case "f3" -> Minecraft.m_91087_().debugText().forEach(System.out::println);
                    case "stop" -> {
                        server.stop();
                        return;
                    }
                    default -> {
                        CommandSourceStack source = server.createCommandSourceStack();
                        server.dispatcher.execute(line.trim(), source);
                        source.messages.forEach(System.out::println);
                    }
                }
            } catch (CommandSyntaxException | RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
        server.stop();
    }
}
