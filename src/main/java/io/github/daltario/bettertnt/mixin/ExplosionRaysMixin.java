/*
 * Adds per-call memos to explode on server levels. The HEAD hook decides once whether the fast
 * path is on, resets every memo and opens a FastBlockAccess session, which the RETURN hook closes.
 * The redirected block state, fluid state, explosion resistance and Set.add calls each remember
 * the last position they saw and reuse its result while consecutive ray steps stay in that block.
 * The fluid redirect depends on the block state redirect having just been called for the same
 * position. With Verify enabled, each reused value is compared with a fresh call.
 */
package io.github.daltario.bettertnt.mixin;

import io.github.daltario.bettertnt.FastBlockAccess;
import io.github.daltario.bettertnt.Optimizations;
import io.github.daltario.bettertnt.Verify;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Makes {@code explode} on the server reuse the work that rays repeat:
 * <ul>
 * <li>block state, fluid state and explosion resistance are reused while consecutive ray steps hit the
 *     same position; block states are read through {@link FastBlockAccess};</li>
 * <li>positions already queued are tracked in a {@link LongOpenHashSet}, so duplicates skip the
 *     {@code Set.add}.</li>
 * </ul>
 */
@Mixin(Explosion.class)
public abstract class ExplosionRaysMixin {

    @Shadow
    @Final
    private Level f_46012_;

    /**
     * Fixed at the start of each explode call, so all four redirects in that call agree on the
     * fast or plain path.
     */
    @Unique
    private boolean bettertnt$fast;
    /**
     * Position whose block state is held in bettertnt$state, a one-entry memo; also read by the
     * fluid redirect.
     */
    @Unique
    private BlockPos bettertnt$statePos;
    @Unique
    private BlockState bettertnt$state;
    /**
     * Kept apart from bettertnt$statePos, so the resistance memo follows only the positions passed
     * to the resistance call.
     */
    @Unique
    private BlockPos bettertnt$resistancePos;
    /**
     * Null until the first resistance lookup in a fast call.
     */
    @Unique
    private Optional<Float> bettertnt$resistance;
    /**
     * Last position passed to Set.add, so an immediately repeated position is rejected without any
     * hashing.
     */
    @Unique
    private BlockPos bettertnt$queuedPos;
    /**
     * Holds the long from m_121878_ for each position queued in this call; it exists only while a
     * fast explode runs.
     */
    @Unique
    private LongOpenHashSet bettertnt$queued;

    @Inject(method = "explode", at = @At("HEAD"))
    private void bettertnt$beginRays(CallbackInfo ci) {
        this.bettertnt$fast = Optimizations.fastRays && this.f_46012_ instanceof ServerLevel;
        this.bettertnt$statePos = null;
        this.bettertnt$state = null;
        this.bettertnt$resistancePos = null;
        this.bettertnt$resistance = null;
        this.bettertnt$queuedPos = null;
        // A fresh set per explosion, so positions from one explosion never block another.
        this.bettertnt$queued = this.bettertnt$fast ? new LongOpenHashSet() : null;
        if (this.bettertnt$fast) {
            // Must pair with onExplodeEnd in the RETURN hook.
            FastBlockAccess.onExplodeStart(this.f_46012_);
        }
    }

    @Inject(method = "explode", at = @At("RETURN"))
    private void bettertnt$endRays(CallbackInfo ci) {
        if (this.bettertnt$fast) {
            FastBlockAccess.onExplodeEnd();
        }
        // Drops the set after each call so its memory is not held between explosions.
        this.bettertnt$queued = null;
    }

    @Redirect(
        method = "explode",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getBlockState(Lnet/minecraft/core/BlockPos;)"
                + "Lnet/minecraft/world/level/block/state/BlockState;"))
    private BlockState bettertnt$rayBlockState(Level level, BlockPos pos) {
        if (!this.bettertnt$fast) {
            return level.m_8055_(pos);
        }
        // Two ray steps landing in the same block position compare equal, so the second reuses the
        // stored state without a lookup.
        if (!pos.equals(this.bettertnt$statePos)) {
            this.bettertnt$statePos = pos;
            this.bettertnt$state = FastBlockAccess.RAYS.getBlockState(pos);
        }
        if (Verify.ENABLED) {
            Verify.check(this.bettertnt$state == level.m_8055_(pos), "rayBlock", pos::toString);
        }
        return this.bettertnt$state;
    }

    @Redirect(
        method = "explode",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;getFluidState(Lnet/minecraft/core/BlockPos;)"
                + "Lnet/minecraft/world/level/material/FluidState;"))
    private FluidState bettertnt$rayFluidState(Level level, BlockPos pos) {
        // Reuses a value only when the block state memo was filled for this exact position;
        // otherwise the fluid is looked up directly.
        if (!this.bettertnt$fast || !pos.equals(this.bettertnt$statePos)) {
            return level.m_6425_(pos);
        }
        // The fluid is derived from the memoized block state instead of being read again.
        FluidState fluid = this.bettertnt$state.m_60819_();
        if (Verify.ENABLED) {
            Verify.check(fluid == level.m_6425_(pos), "rayFluid", pos::toString);
        }
        return fluid;
    }

    @Redirect(
        method = "explode",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/ExplosionDamageCalculator;"
                + "getBlockExplosionResistance(Lnet/minecraft/world/level/Explosion;"
                + "Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;"
                + "Lnet/minecraft/world/level/block/state/BlockState;"
                + "Lnet/minecraft/world/level/material/FluidState;)Ljava/util/Optional;"))
    private Optional<Float> bettertnt$rayResistance(ExplosionDamageCalculator calculator, Explosion explosion,
        BlockGetter getter, BlockPos pos, BlockState state, FluidState fluid) {
        if (!this.bettertnt$fast) {
            return calculator.m_6617_(explosion, getter, pos, state, fluid);
        }
        // Keyed only by position, which assumes the state and fluid passed for one position do not
        // change within this explode call.
        if (!pos.equals(this.bettertnt$resistancePos)) {
            this.bettertnt$resistancePos = pos;
            this.bettertnt$resistance = calculator.m_6617_(explosion, getter, pos, state, fluid);
        }
        if (Verify.ENABLED) {
            Verify.check(this.bettertnt$resistance.equals(
                calculator.m_6617_(explosion, getter, pos, state, fluid)), "rayResistance", pos::toString);
        }
        return this.bettertnt$resistance;
    }

    @Redirect(
        method = "explode",
        at = @At(
            value = "INVOKE",
            target = "Ljava/util/Set;add(Ljava/lang/Object;)Z"))
    private boolean bettertnt$queueBlock(Set set, Object pos) {
        if (!this.bettertnt$fast) {
            return set.add(pos);
        }
        if (pos.equals(this.bettertnt$queuedPos)) {
            // Returning false matches what Set.add reports for an element already present.
            return false; // same block as the previous ray step, already queued
        }
        this.bettertnt$queuedPos = (BlockPos) pos;
        // Because of the short circuit, set.add runs only when the long set is new to this
        // position. For positions A, B, A, the third call misses bettertnt$queuedPos (now B), the
        // long set already has A, so false is returned and the set is untouched.
        return this.bettertnt$queued.add(this.bettertnt$queuedPos.m_121878_()) && set.add(pos);
    }
}
