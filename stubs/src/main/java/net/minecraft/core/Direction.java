// Stand-in for Minecraft's Direction (not Minecraft code).
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getNearest: the direction closest to the vector. */
    public static Direction m_122366_(double x, double y, double z) {
        Direction nearest = NORTH;
        // A zero vector gives DOWN here; Minecraft, starting at Float.MIN_VALUE, gives NORTH.
        double best = Double.NEGATIVE_INFINITY;
        for (Direction direction : values()) {
            double dot = x * direction.x + y * direction.y + z * direction.z;
            if (dot > best) {
                best = dot;
                nearest = direction;
            }
        }
        return nearest;
    }
}
