/*
 * Registers the /bettertnt command tree: the bare command reports the throttle's last-tick
 * figures, the queue size, the exposure cache hit rate and skipped effects, while flush and clear
 * run or drop the deferred queue. Each branch replies to its source and returns its count as the
 * command result.
 */
package io.github.daltario.bettertnt;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

/**
 * Server commands for inspecting and managing deferred explosions:
 * {@code /bettertnt} shows a status line, {@code /bettertnt flush} runs the
 * deferred queue, {@code /bettertnt clear} discards it.
 */
public final class BetterTNTCommand {
    private static void reply(CommandSourceStack source, String message) {
        source.m_288197_(() -> Component.m_237113_(message), true);
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("bettertnt")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> {
                    long hits = ExposureCache.hits();
                    long total = hits + ExposureCache.misses();
                    // Guards a zero total before any lookups; e.g. 30 hits and 10 misses give 30 *
                    // 100.0 / 40 = 75.0%.
                    double hitRate = total == 0 ? 0 : hits * 100.0 / total;
                    reply(ctx.getSource(), String.format(
                            "Better TNT: last tick %d explosions (%.1f ms), %d TNT waiting; %d queued (%d so far); exposure cache hit %.1f%%; %d effects skipped",
                            ExplosionThrottle.lastTickCount(),
                            ExplosionThrottle.lastTickMillis(),
                            ExplosionThrottle.lastTickTntWaits(),
                            ExplosionThrottle.pending(),
                            ExplosionThrottle.totalDeferred(),
                            hitRate,
                            ClientEffects.skipped()));
                    // Only with Verify.ENABLED are the check summary and the tracked entities of
                    // the source's own level added.
                    if (Verify.ENABLED) {
                        reply(ctx.getSource(), "Better TNT " + Verify.summary());
                        reply(ctx.getSource(), "Better TNT tracked: "
                                + CollidableEntities.debugTracked(ctx.getSource().m_81372_()));
                    }
                    // The result is the queue size, 0 when nothing waits.
                    return ExplosionThrottle.pending();
                })
                .then(Commands.m_82127_("flush").executes(ctx -> {
                    // Runs the whole queue in this call, ignoring the tick budget.
                    int ran = ExplosionThrottle.flush();
                    reply(ctx.getSource(), "Better TNT: ran " + ran + " queued explosions");
                    return ran;
                }))
                .then(Commands.m_82127_("clear").executes(ctx -> {
                    int dropped = ExplosionThrottle.clear();
                    reply(ctx.getSource(), "Better TNT: discarded " + dropped + " queued explosions");
                    return dropped;
                })));
    }

    private BetterTNTCommand() {}
}
