/*
 * Wires Better TNT into Forge: the constructor registers the server config and this class's static
 * handlers, plus the debug overlay on the client dist only. Each server tick start refreshes
 * settings and per-tick state before the throttle drains its queue, and each tick end lets the
 * throttle measure the tick's other work. Entity join, leave and unload events keep the per-level
 * collidable index current.
 */
package io.github.daltario.bettertnt;

import io.github.daltario.bettertnt.client.DebugOverlay;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Better TNT: keeps TNT explosions from stalling the server.
 *
 * <p>The throttle (see {@link ExplosionThrottle}) defers explosions over the per-tick
 * budget to a later tick, and the optimizations (see {@link Optimizations}) reduce
 * the cost of each explosion itself.
 */
@Mod(BetterTNT.MOD_ID)
public class BetterTNT {
    public static final String MOD_ID = "bettertnt";

    public BetterTNT() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, TNTConfig.SPEC, "bettertnt-server-config.toml");
        MinecraftForge.EVENT_BUS.register(BetterTNT.class);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MinecraftForge.EVENT_BUS.register(DebugOverlay.class);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The throttle goes last because its start replays queued explosions right away, so those
        // replays already see this tick's config and the freshly reset block cache and effect
        // counts.
        if (event.phase == TickEvent.Phase.START) {
            Optimizations.onServerTickStart();
            FastBlockAccess.onServerTickStart();
            ClientEffects.onServerTickStart();
            ExposureCache.onServerTickStart();
            ExplosionThrottle.onServerTickStart();
        } else {
            // At END the throttle takes the time since tick start minus explosion time as the
            // tick's other work, which shrinks the next tick's drain budget.
            ExplosionThrottle.onServerTickEnd();
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (!event.level.f_46443_) {
            // Exposure results are dropped once per tick of each server level.
            ExposureCache.invalidate();
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Runs or drops the queue first, so any replayed explosion still finds the collidable
        // index and effect state before they are cleared.
        ExplosionThrottle.onServerStopping();
        ExposureCache.onServerStopping();
        ClientEffects.onServerStopping();
        CollidableEntities.clear();
    }

    /**
     * Lowest priority runs this after the other handlers; a join they cancel is not delivered
     * here, so that entity is never indexed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (!event.getLevel().f_46443_) {
            CollidableEntities.onJoin(event.getLevel(), event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onEntityLeave(EntityLeaveLevelEvent event) {
        if (!event.getLevel().f_46443_) {
            CollidableEntities.onLeave(event.getLevel(), event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Not limited by f_46443_; removing a level that was never indexed does nothing.
        CollidableEntities.onUnload(event.getLevel());
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        BetterTNTCommand.register(event.getDispatcher());
    }
}
