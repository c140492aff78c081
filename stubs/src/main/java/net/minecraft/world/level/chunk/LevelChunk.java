// Stand-in for Minecraft's LevelChunk (not Minecraft code): a 16x16 column of block states.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final BlockState[] states = new BlockState[256 * Level.HEIGHT];

    /** A flat chunk: {@code layers[y]} fills height y, air above. */
    public LevelChunk(Block[] layers) {
        for (int i = 0; i < states.length; i++) {
            states[i] = i / 256 < layers.length ? layers[i / 256].m_49966_() : Blocks.f_50016_.m_49966_();
        }
    }

    /** getBlockState, for a position inside the build height. */
    public BlockState m_8055_(BlockPos pos) {
        return states[index(pos)];
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        states[index(pos)] = state;
    }

    private static int index(BlockPos pos) {
        return pos.y() * 256 + (pos.z() & 15) * 16 + (pos.x() & 15);
    }
}
