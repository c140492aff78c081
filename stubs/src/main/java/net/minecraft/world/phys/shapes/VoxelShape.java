// Stand-in for Minecraft's VoxelShape (not Minecraft code): one box, or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    /** Null for the empty shape. */
    private final AABB box;

    VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    /** bounds */
    public AABB m_83215_() {
        if (box == null) {
            throw new UnsupportedOperationException("No bounds for empty shape.");
        }
        return box;
    }

    /**
     * clip: a hit at {@code pos} when the segment from {@code from} to {@code to} meets this shape placed there,
     * else null.
     */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (box == null) {
            return null;
        }
        AABB placed = box.move(pos.x(), pos.y(), pos.z());
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        double enter = 0;
        double exit = 1;
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0) {
                if (start[axis] < placed.min(axis) || start[axis] > placed.max(axis)) {
                    return null;
                }
                continue;
            }
            double near = (placed.min(axis) - start[axis]) / delta[axis];
            double far = (placed.max(axis) - start[axis]) / delta[axis];
            enter = Math.max(enter, Math.min(near, far));
            exit = Math.min(exit, Math.max(near, far));
            if (enter > exit) {
                return null;
            }
        }
        return new BlockHitResult(pos, false);
    }
}
