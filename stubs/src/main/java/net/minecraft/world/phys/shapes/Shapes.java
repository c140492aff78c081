// Stand-in for Minecraft's Shapes (not Minecraft code).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(null);
    private static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    /** create */
    public static VoxelShape m_83064_(AABB box) {
        // A flat box stays non-empty here, unlike Minecraft.
        return new VoxelShape(box);
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape block() {
        return BLOCK;
    }
}
