// Stand-in for Minecraft's ExplosionDamageCalculator (not Minecraft code).
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class ExplosionDamageCalculator {
    /** getBlockExplosionResistance: none for air without fluid. */
    public Optional<Float> m_6617_(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state,
        FluidState fluid) {
        return state.isAir() && fluid.isEmpty() ? Optional.empty()
            : Optional.of(Math.max(state.m_60734_().getExplosionResistance(), fluid.getExplosionResistance()));
    }
}
