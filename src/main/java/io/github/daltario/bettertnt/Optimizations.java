package io.github.daltario.bettertnt;

/**
 * The per-explosion optimizations Better TNT layers on vanilla. Each is a config
 * toggle, read at each tick start.
 */
public final class Optimizations {
    /** Default on. Block-state sampling during explosions via the chunk cache. */
    public static boolean fastRays = true;

    /** Default on. Faster exposure raycasts that skip air and read chunks directly. */
    public static boolean fastExposure = true;

    /** Default on. Indexes possibly collidable entities for TNT collisions. */
    public static boolean fastTntCollisions = true;

    /** Default on. Leaner explosion packets. */
    public static boolean leanPackets = true;

    /** Effects per player per tick; 0 or less disables the cap. */
    public static int maxEffectsPerPlayer = 0;

    /** Grid size of the explosion rays. */
    public static int rayGrid = 16;

    private Optimizations() {}

    /**
     * BetterTNT calls this before the other tick-start hooks, so the drain uses this tick's
     * settings.
     */
    public static void onServerTickStart() {
        try {
            // Each change takes effect from the next tick start, never partway through a tick.
            fastRays = TNTConfig.FAST_RAYS.get();
            fastExposure = TNTConfig.FAST_EXPOSURE.get();
            fastTntCollisions = TNTConfig.FAST_TNT_COLLISIONS.get();
            leanPackets = TNTConfig.LEAN_EXPLOSION_PACKETS.get();
            maxEffectsPerPlayer = TNTConfig.MAX_EFFECTS_PER_PLAYER_PER_TICK.get();
            rayGrid = TNTConfig.EXPLOSION_RAY_GRID.get();
        } catch (RuntimeException ignored) {
            // Config not loaded: keep the previous values.
        }
    }
}
