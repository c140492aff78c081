// Stand-in for Minecraft's BlockPos (not Minecraft code).
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

public record BlockPos(int x, int y, int z) {
    /** getX */
    public int m_123341_() {
        return x;
    }

    /** getZ */
    public int m_123343_() {
        return z;
    }

    /** asLong: 26 bits of x, 26 of z and 12 of y. */
    public long m_121878_() {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (long) y & 0xFFFL;
    }

    /** containing: the block the point lies in. */
    public static BlockPos m_274446_(Vec3 point) {
        return new BlockPos((int) Math.floor(point.f_82479_), (int) Math.floor(point.f_82480_),
            (int) Math.floor(point.f_82481_));
    }
}
