/*
 * Adds a blank line and one line of throttle statistics to the left column of the debug text
 * event. The figures come from the static accessors on ExplosionThrottle: last tick's explosion
 * count and milliseconds, waiting TNT and queued explosions.
 */
package io.github.daltario.bettertnt.client;

import io.github.daltario.bettertnt.ExplosionThrottle;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Adds the throttle statistics to the left side of the F3 debug screen while an integrated server is running.
 */
public final class DebugOverlay {

    @SubscribeEvent
    public static void onDebugText(CustomizeGuiOverlayEvent.DebugText event) {
        addLines(event.getLeft());
    }

    private static void addLines(List<String> lines) {
        // When this call returns null, nothing is added, so the overlay does not touch the list in
        // that case.
        if (Minecraft.m_91087_().m_91092_() == null) {
            return;
        }
        // The blank line separates these statistics from the text already in the list.
        lines.add("");
        lines.add(String.format("[Better TNT] last tick: %d explosions / %.1f ms, TNT waiting: %d, queued: %d",
            ExplosionThrottle.lastTickCount(),
            ExplosionThrottle.lastTickMillis(),
            ExplosionThrottle.lastTickTntWaits(),
            ExplosionThrottle.pending()));
    }

    private DebugOverlay() {
    }
}
