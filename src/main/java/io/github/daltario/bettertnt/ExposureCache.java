package io.github.daltario.bettertnt;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches {@code getSeenPercent} results on the server (see the exposure mixin), and counts hits and misses for
 * the status command.
 *
 * <p>Entries are dropped at every level tick and after each explosion that breaks blocks, since either can
 * change what an explosion sees.
 */
public final class ExposureCache {
    /**
     * The level is compared by identity, as levels do not override equals; the center and the entity's box are
     * compared exactly.
     */
    public record Key(Object level, double x, double y, double z,
            double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    }

    private static final Map<Key, Float> CACHE = new HashMap<>();

    /** Config value, read at each tick start. */
    private static boolean enabled = true;

    private static long hits;
    private static long misses;

    private ExposureCache() {}

    public static boolean enabled() {
        return enabled;
    }

    /** The cached exposure, or null; either way the lookup is counted. */
    public static Float get(Key key) {
        Float cached = CACHE.get(key);
        if (cached != null) {
            hits++;
        } else {
            misses++;
        }
        return cached;
    }

    public static void put(Key key, float exposure) {
        CACHE.put(key, exposure);
    }

    public static void invalidate() {
        CACHE.clear();
    }

    public static void onServerTickStart() {
        try {
            enabled = TNTConfig.EXPOSURE_CACHE_ENABLED.get();
        } catch (RuntimeException ignored) {
            // Config not loaded: keep the previous value.
        }
    }

    public static void onServerStopping() {
        CACHE.clear();
        // The counts span ticks and reset only here.
        hits = 0;
        misses = 0;
    }

    public static long hits() {
        return hits;
    }

    public static long misses() {
        return misses;
    }
}
