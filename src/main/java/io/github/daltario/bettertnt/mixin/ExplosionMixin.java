/*
 * Memoizes the static getSeenPercent on server levels. The HEAD hook builds a key from the level,
 * the explosion center and the entity's box. On a hit it cancels with the cached value. On a miss
 * it leaves the key in a static field, and the RETURN hook stores the computed result under that
 * key. Finalizing a server explosion that has blocks to break clears the whole cache.
 */
package io.github.daltario.bettertnt.mixin;

import io.github.daltario.bettertnt.ExposureCache;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Caches {@code getSeenPercent} results on the server, keyed by level, explosion center and the entity's
 * bounding box. The cache is invalidated when an explosion with blocks to break is finalized.
 */
@Mixin(Explosion.class)
public abstract class ExplosionMixin {

    @Shadow
    @Final
    private Level f_46012_;

    /**
     * Carries the key from the HEAD hook to the RETURN hook of the same getSeenPercent call; it is
     * null whenever nothing should be stored.
     */
    @Unique
    private static ExposureCache.Key bettertnt$pendingKey;

    @Inject(method = "getSeenPercent", at = @At("HEAD"), cancellable = true)
    private static void bettertnt$cachedSeenPercent(Vec3 center, Entity entity, CallbackInfoReturnable<Float> cir) {
        // Cleared first so a key left from an earlier call can never receive this call's result.
        bettertnt$pendingKey = null;
        Level level = entity.m_9236_();
        // With the cache disabled or on a client level, the key stays null, so the RETURN hook
        // stores nothing.
        if (!ExposureCache.enabled() || !(level instanceof ServerLevel)) {
            return;
        }
        AABB box = entity.m_20191_();
        // Any difference in the center or in any of the six box bounds makes a separate entry.
        ExposureCache.Key key = new ExposureCache.Key(level,
            center.f_82479_, center.f_82480_, center.f_82481_,
            box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_);
        Float cached = ExposureCache.get(key);
        if (cached != null) {
            // Cancelling here returns the cached value without running vanilla code, and no key is
            // left pending.
            cir.setReturnValue(cached);
        } else {
            bettertnt$pendingKey = key;
        }
    }

    @Inject(method = "getSeenPercent", at = @At("RETURN"))
    private static void bettertnt$storeSeenPercent(CallbackInfoReturnable<Float> cir) {
        if (bettertnt$pendingKey != null) {
            // Stores the value the vanilla method computed, then clears the key so a later call
            // cannot reuse it.
            ExposureCache.put(bettertnt$pendingKey, cir.getReturnValueF());
            bettertnt$pendingKey = null;
        }
    }

    @Inject(method = "finalizeExplosion", at = @At("HEAD"))
    private void bettertnt$invalidateExposure(boolean spawnParticles, CallbackInfo ci) {
        // Explosions with an empty block list change no blocks, so their entries stay valid and
        // the cache is kept.
        if (f_46012_ instanceof ServerLevel && !((Explosion) (Object) this).m_46081_().isEmpty()) {
            ExposureCache.invalidate();
        }
    }
}
