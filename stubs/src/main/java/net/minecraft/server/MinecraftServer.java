// Stand-in for Minecraft's MinecraftServer (not Minecraft code): one flat level, its ticks and its commands.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class MinecraftServer {
    private final Path worldDir;
    /** Bedrock at y 0, dirt, grass on top at y 3. */
    public final ServerLevel level = new ServerLevel(Blocks.BEDROCK, Blocks.DIRT, Blocks.DIRT, Blocks.GRASS_BLOCK);
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
    }

    /**
     * Loads the server configs from {@code <world>/serverconfig} and has the commands registered; on the client this
     * is the integrated server.
     */
    public void start() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft.m_91087_().setSingleplayerServer(this);
        }
        for (ModConfig config : ModConfig.CONFIGS) {
            if (config.type() == ModConfig.Type.SERVER) {
                config.spec().load(worldDir.resolve("serverconfig").resolve(config.fileName()));
            }
        }
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(level, TickEvent.Phase.START));
        level.tickEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(level, TickEvent.Phase.END));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent());
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        Minecraft.m_91087_().setSingleplayerServer(null);
    }

    /** The server console, with the highest permission level. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(level, 4);
    }
}
