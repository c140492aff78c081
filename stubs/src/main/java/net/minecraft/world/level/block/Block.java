// Stand-in for Minecraft's Block (not Minecraft code): a block with one state.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final float explosionResistance;
    private final BlockState defaultState;

    public Block(float explosionResistance, boolean air) {
        this.explosionResistance = explosionResistance;
        this.defaultState = new BlockState(this, air);
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    public float getExplosionResistance() {
        return explosionResistance;
    }
}
