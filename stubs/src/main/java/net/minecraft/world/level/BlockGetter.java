// Stand-in for Minecraft's BlockGetter (not Minecraft code).
package net.minecraft.world.level;

import java.util.function.BiFunction;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    /** getBlockState */
    BlockState m_8055_(BlockPos pos);

    /** clip: the first block shape on the context's segment, else a miss at its end. */
    default BlockHitResult m_45547_(ClipContext context) {
        // Minecraft also tests the fluid shape when the context asks for it and keeps the nearer
        // hit; this stub tests the block shape only.
        return m_151361_(context.m_45702_(), context.m_45693_(), context,
            (c, pos) -> c.m_45694_(m_8055_(pos), this, pos).m_83220_(c.m_45702_(), c.m_45693_(), pos),
            c -> {
                Vec3 back = c.m_45702_().m_82546_(c.m_45693_());
                return BlockHitResult.m_82426_(c.m_45693_(), Direction.m_122366_(back.f_82479_, back.f_82480_,
                    back.f_82481_), BlockPos.m_274446_(c.m_45693_()));
            });
    }

    /**
     * traverseBlocks: visits the blocks the segment passes through, in order, until the visitor returns a result;
     * {@code onMiss} answers when none does.
     */
    static <T, C> T m_151361_(Vec3 from, Vec3 to, C context, BiFunction<C, BlockPos, T> visitor,
        Function<C, T> onMiss) {
        // Minecraft answers onMiss at once when the two ends are equal; this stub still visits the
        // starting block.
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - start[0], to.f_82480_ - start[1], to.f_82481_ - start[2]};
        int[] cell = new int[3];
        int[] step = new int[3];
        double[] next = new double[3];
        double[] across = new double[3];
        for (int axis = 0; axis < 3; axis++) {
            cell[axis] = (int) Math.floor(start[axis]);
            step[axis] = (int) Math.signum(delta[axis]);
            double fraction = start[axis] - cell[axis];
            across[axis] = step[axis] == 0 ? Double.MAX_VALUE : Math.abs(1 / delta[axis]);
            next[axis] = step[axis] == 0 ? Double.MAX_VALUE
                : across[axis] * (step[axis] > 0 ? 1 - fraction : fraction);
        }
        while (true) {
            T result = visitor.apply(context, new BlockPos(cell[0], cell[1], cell[2]));
            if (result != null) {
                return result;
            }
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[axis] > 1) {
                return onMiss.apply(context);
            }
            cell[axis] += step[axis];
            next[axis] += across[axis];
        }
    }
}
