package io.github.daltario.bettertnt.mixin;

import io.github.daltario.bettertnt.Optimizations;

import net.minecraft.world.level.Explosion;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

/**
 * Replaces the number of rays per cube face edge an explosion casts to find blocks (vanilla: 16, i.e.
 * {@code 16 * 16 * 16 - 14 * 14 * 14 = 1352} rays) with {@link Optimizations#rayGrid}.
 */
@Mixin(Explosion.class)
public abstract class ExplosionRayGridMixin {

    /**
     * Every int 16 in explode is replaced. With a grid of 12, the loops run 0..11.
     */
    @ModifyConstant(method = "explode", constant = @Constant(intValue = 16))
    private int bettertnt$gridSize(int vanilla) {
        return Optimizations.rayGrid;
    }

    /**
     * Replaces the index of the last cell, which marks the cube's faces; with grid 12 that is 11.
     */
    @ModifyConstant(method = "explode", constant = @Constant(intValue = 15))
    private int bettertnt$gridEdge(int vanilla) {
        return Optimizations.rayGrid - 1;
    }

    /**
     * Replaces the divisor that maps the index to -1..1: with grid 12, index/11*2-1 spans -1 to 1
     * as index/15*2-1 does for 16.
     */
    @ModifyConstant(method = "explode", constant = @Constant(floatValue = 15.0F))
    private float bettertnt$gridScale(float vanilla) {
        return Optimizations.rayGrid - 1;
    }
}
