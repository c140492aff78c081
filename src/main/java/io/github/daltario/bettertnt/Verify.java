package io.github.daltario.bettertnt;

import java.util.Map;
import java.util.TreeMap;
import java.util.function.Supplier;

/**
 * A verification mode that compares optimized results with the vanilla ones.
 *
 * <p>Each check is counted per category, mismatches separately, and the detail of the first mismatch is kept.
 * Enable it with the JVM flag {@code -Dbettertnt.verify=true}.
 *
 * <p>The counters are not thread safe.
 */
public final class Verify {

    /**
     * Read once when the class loads; setting the property later has no effect.
     */
    public static final boolean ENABLED = Boolean.getBoolean("bettertnt.verify");

    /** category -> {checks, mismatches}; sorted so the summary is stable. */
    private static final Map<String, long[]> COUNTS = new TreeMap<>();
    private static String firstMismatch;

    private Verify() {
    }

    public static void check(boolean same, String category, Supplier<String> detail) {
        // counts[0] is checks and counts[1] is mismatches; a category's array is created on its
        // first check.
        long[] counts = COUNTS.computeIfAbsent(category, c -> new long[2]);
        counts[0]++;
        if (!same) {
            counts[1]++;
            // The Supplier is only called for the very first mismatch, so passing checks never
            // build a detail string.
            if (firstMismatch == null) {
                firstMismatch = category + ": " + detail.get();
            }
        }
    }

    public static String summary() {
        // Example: "verify (checks/mismatches): rayBlock=120/0 rayFluid=40/1 first mismatch:
        // rayFluid: ...".
        StringBuilder sb = new StringBuilder("verify (checks/mismatches):");
        COUNTS.forEach((category, counts) -> sb.append(' ')
            .append(category).append('=').append(counts[0]).append('/').append(counts[1]));
        if (firstMismatch != null) {
            sb.append(" first mismatch: ").append(firstMismatch);
        }
        return sb.toString();
    }
}
