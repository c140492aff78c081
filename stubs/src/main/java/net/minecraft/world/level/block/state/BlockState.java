// Stand-in for Minecraft's BlockState (not Minecraft code).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final boolean air;

    public BlockState(Block block, boolean air) {
        this.block = block;
        this.air = air;
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** getFluidState: the stand-in has no fluids. */
    public FluidState m_60819_() {
        return FluidState.EMPTY;
    }

    public boolean isAir() {
        return air;
    }

    /** The collision shape: a full cube for every block but air. */
    public VoxelShape getShape() {
        return air ? Shapes.empty() : Shapes.block();
    }
}
