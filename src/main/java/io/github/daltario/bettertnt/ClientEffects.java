package io.github.daltario.bettertnt;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Caps how many explosion effects are sent to each player per tick (see
 * {@link Optimizations#maxEffectsPerPlayer}).
 *
 * <p>Effects that push the player are always sent, but still count against the cap.
 */
public final class ClientEffects {
    /**
     * Keyed by identity; each one-element array is a counter that is updated in place.
     */
    private static final Map<Object, int[]> SENT_THIS_TICK = new IdentityHashMap<>();
    private static long skipped;

    private ClientEffects() {}

    /**
     * Whether another effect may be sent to this player this tick. Once the cap is
     * reached, only effects pushing the player are allowed; the rest are counted as
     * skipped.
     */
    public static boolean allow(Object player, boolean pushesPlayer) {
        int cap = Optimizations.maxEffectsPerPlayer;
        // With no cap, every effect passes and none is counted.
        if (cap <= 0) {
            return true;
        }
        int[] sent = SENT_THIS_TICK.computeIfAbsent(player, p -> new int[1]);
        // Pushing effects still increment the count, so it can pass the cap: with a cap of 2,
        // three pushes give 3.
        if (!pushesPlayer && sent[0] >= cap) {
            skipped++;
            return false;
        }
        sent[0]++;
        return true;
    }

    public static void onServerTickStart() {
        // The counts reset every tick.
        SENT_THIS_TICK.clear();
    }

    public static void onServerStopping() {
        SENT_THIS_TICK.clear();
        // The skipped total spans ticks and resets only here.
        skipped = 0;
    }

    public static long skipped() {
        return skipped;
    }
}
