// Stand-in for Minecraft's VoxelShape (not Minecraft code): one box, or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
     * clip: where the segment from {@code from} to {@code to} first enters this shape placed at {@code pos}, or
     * null when it does not; a segment starting inside is hit at its start.
     */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (box == null) {
            return null;
        }
        AABB placed = box.move(pos.x(), pos.y(), pos.z());
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP},
            {Direction.NORTH, Direction.SOUTH}};
        double enter = 0;
        double exit = 1;
        Direction face = Direction.m_122366_(-delta[0], -delta[1], -delta[2]);
        for (int axis = 0; axis < 3; axis++) {
            if (delta[axis] == 0) {
                if (start[axis] < placed.min(axis) || start[axis] > placed.max(axis)) {
                    return null;
                }
                continue;
            }
            double near = ((delta[axis] > 0 ? placed.min(axis) : placed.max(axis)) - start[axis]) / delta[axis];
            double far = ((delta[axis] > 0 ? placed.max(axis) : placed.min(axis)) - start[axis]) / delta[axis];
            if (near > enter) {
                enter = near;
                face = faces[axis][delta[axis] > 0 ? 0 : 1];
            }
            exit = Math.min(exit, far);
            if (enter > exit) {
                return null;
            }
        }
        return new BlockHitResult(from.add(delta[0] * enter, delta[1] * enter, delta[2] * enter), face, pos, false);
    }
}
