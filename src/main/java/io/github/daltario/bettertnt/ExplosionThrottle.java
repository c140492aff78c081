package io.github.daltario.bettertnt;

import java.util.ArrayDeque;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Bounds how long explosions may take per server tick by deferring the rest to later
 * ticks.
 *
 * <p>The queue drains in FIFO order at the start of each tick, within what the
 * previous tick's other work left of the tick budget.
 */
public final class ExplosionThrottle {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Replays run oldest first, both in the tick-start drain and in flush.
     */
    private static final ArrayDeque<Runnable> PENDING = new ArrayDeque<>();

    // Config values, read at each tick start.
    private static boolean enabled = true;
    private static boolean tntWaits;
    /**
     * Defaults apply until the config loads: a 40 ms tick budget (40,000,000 ns) and at least 4
     * explosions per tick.
     */
    private static long maxTickNanos = 40_000_000L;
    private static int maxCount;
    private static long maxNanos;
    private static int minCount = 4;

    /* Per-tick state */
    private static long tickStartNanos;     // when this tick started
    private static long drainDeadlineNanos; // deadline for draining the queue
    private static int tickCount;           // explosions run this tick
    private static long tickNanos;          // their combined wall time
    private static int tickTntWaits;        // TNT that waited this tick
    private static long lastOtherNanos;     // last tick's non-explosion server work
    private static int depth;               // nested explode() depth; deferral only at zero
    private static long startNanos;         // when the outermost explosion started

    /** Lets the next explosion through without deferring it. */
    private static boolean bypassNext;

    /* Last completed tick, for the status command */
    private static int lastTickCount;
    private static long lastTickNanos;
    private static int lastTickTntWaits;

    private static long totalDeferred;

    private ExplosionThrottle() {}

    /** Whether a top-level explosion should be queued instead of run. */
    public static boolean shouldDefer() {
        // The bypass is used once and is cleared even if the throttle is disabled.
        if (bypassNext) {
            bypassNext = false;
            return false;
        }

        // Nested explosions always run, so an explosion in progress is never split across ticks.
        if (!enabled || depth > 0) {
            return false;
        }

        // Once something waits, everything waits, to preserve the order of effects.
        return !PENDING.isEmpty() || budgetExhausted(tickStartNanos + maxTickNanos);
    }

    /** Whether TNT should wait its turn; only while the throttle is enabled. */
    public static boolean tntWaits() {
        return enabled && tntWaits;
    }

    /** Queue an explosion for a later tick. */
    public static void defer(Runnable replay) {
        // The total includes explosions that were later cleared, and it resets only at server
        // stop.
        PENDING.addLast(replay);
        totalDeferred++;
    }

    /** Let the next explode() run immediately, whatever the budget. */
    public static void letNextThrough() {
        bypassNext = true;
    }

    /** Counts a TNT that waited this tick. */
    public static void onTntWait() {
        tickTntWaits++;
    }

    public static void onExplodeStart() {
        // Only the outermost explosion records a start time, so nested explosions are timed within
        // it.
        if (depth++ == 0) {
            startNanos = System.nanoTime();
        }
    }

    public static void onExplodeEnd() {
        // The guard tolerates an end without a start.
        if (depth > 0 && --depth == 0) {
            tickNanos += System.nanoTime() - startNanos;
            tickCount++;
        }
    }

    /**
     * True once this tick's budget is gone. The first {@link #minCount} explosions
     * always pass.
     */
    private static boolean budgetExhausted(long tickDeadline) {
        // Guarantees progress: even when the tick is over budget, minCount explosions still run,
        // so the queue keeps draining.
        if (tickCount < minCount) {
            return false;
        }

        // A limit of 0 or less disables that check.
        if (maxCount > 0 && tickCount >= maxCount) {
            return true;
        }

        if (maxNanos > 0 && tickNanos >= maxNanos) {
            return true;
        }

        return maxTickNanos > 0 && System.nanoTime() >= tickDeadline;
    }

    public static void onServerTickStart() {
        // The config is read before the budgets below are used.
        readConfig();
        // Last tick's figures are copied before the counters are zeroed.
        lastTickCount = tickCount;
        lastTickNanos = tickNanos;
        lastTickTntWaits = tickTntWaits;
        tickStartNanos = System.nanoTime();
        tickCount = 0;
        tickNanos = 0L;
        tickTntWaits = 0;
        // Clears depth and bypass in case an exception left them set during the last tick.
        depth = 0;
        bypassNext = false;

        // The drain gets what last tick's non-explosion work left of the tick budget.
        drainDeadlineNanos = tickStartNanos + Math.max(0L, maxTickNanos - lastOtherNanos);
        // With a 40 ms budget and 30 ms of other work last tick, the drain gets 10 ms. If other
        // work reached 40 ms, only minCount explosions run.
        while (!PENDING.isEmpty() && !budgetExhausted(drainDeadlineNanos)) {
            // Drained explosions add to tickCount and tickNanos, so explosions arriving later this
            // tick see that budget as used.
            replay(PENDING.pollFirst());
        }
    }

    /** Measures the tick's non-explosion time. */
    public static void onServerTickEnd() {
        // tickNanos includes drained explosions, so only other work remains: a 50 ms tick with 35
        // ms of explosions gives 15 ms. The result is clamped at 0.
        lastOtherNanos = Math.max(0L,
                System.nanoTime() - tickStartNanos - tickNanos);
    }

    /** Run every queued explosion now, ignoring the budget. Returns the count run. */
    public static int flush() {
        // The loop runs until the queue is empty, including anything added while it runs.
        int count = 0;
        while (!PENDING.isEmpty()) {
            replay(PENDING.pollFirst());
            count++;
        }
        return count;
    }

    /** Drop every queued explosion. Returns the count dropped. */
    public static int clear() {
        int count = PENDING.size();
        PENDING.clear();
        return count;
    }

    /** Runs or drops the queue at shutdown, as configured, and resets all state. */
    public static void onServerStopping() {
        // If the config cannot be read, the queue is flushed.
        boolean flushOnShutdown = true;
        try {
            flushOnShutdown = TNTConfig.FLUSH_ON_SHUTDOWN.get();
        } catch (RuntimeException ignored) {
            // config not loaded: default is to flush
        }

        if (flushOnShutdown) {
            int ran = flush();
            if (ran > 0) {
                LOGGER.info("Ran {} queued explosions before shutdown", ran);
            }
        } else {
            int dropped = clear();
            if (dropped > 0) {
                LOGGER.info("Discarded {} queued explosions", dropped);
            }
        }

        // Leave no state behind for the next server
        depth = 0;
        bypassNext = false;
        tickCount = 0;
        tickNanos = 0L;
        tickTntWaits = 0;
        lastTickCount = 0;
        lastTickNanos = 0L;
        lastTickTntWaits = 0;
        lastOtherNanos = 0L;
        totalDeferred = 0L;
    }

    private static void replay(Runnable explosion) {
        // The bypass lets the replayed explode() pass shouldDefer, so it is not queued again.
        bypassNext = true;
        try {
            explosion.run();
        } catch (RuntimeException e) {
            // One failing explosion must not stop the rest of the queue.
            LOGGER.error("Queued explosion failed", e);
            // onExplodeEnd may not have run after the throw, so depth is cleared here.
            depth = 0;
        } finally {
            // The bypass is cleared even if the replay never reached shouldDefer, so it cannot
            // carry over to another explosion.
            bypassNext = false;
        }
    }

    private static void readConfig() {
        try {
            enabled = TNTConfig.THROTTLE_ENABLED.get();
            tntWaits = TNTConfig.TNT_WAITS.get();
            // Milliseconds to nanoseconds, with fractions kept: 40.0 ms gives 40,000,000 ns and
            // 0.5 ms gives 500,000 ns.
            maxTickNanos = (long) (TNTConfig.MAX_TICK_MILLIS.get() * 1_000_000.0);
            maxCount = TNTConfig.MAX_EXPLOSIONS_PER_TICK.get();
            maxNanos = (long) (TNTConfig.MAX_EXPLOSION_MILLIS_PER_TICK.get() * 1_000_000.0);
            minCount = TNTConfig.MIN_EXPLOSIONS_PER_TICK.get();
        } catch (RuntimeException ignored) {
            // Config not loaded: keep the previous values.
        }
    }

    public static int pending() {
        return PENDING.size();
    }

    public static int lastTickCount() {
        return lastTickCount;
    }

    public static double lastTickMillis() {
        // 12,500,000 ns gives 12.5 ms.
        return lastTickNanos / 1_000_000.0;
    }

    public static int lastTickTntWaits() {
        return lastTickTntWaits;
    }

    public static long totalDeferred() {
        return totalDeferred;
    }
}
