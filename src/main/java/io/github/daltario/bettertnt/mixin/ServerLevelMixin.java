package io.github.daltario.bettertnt.mixin;

import io.github.daltario.bettertnt.ExplosionThrottle;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Thin server-side hooks; the throttling logic lives in {@link ExplosionThrottle}. */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    /** Defer an explosion to later instead of running it now when the throttle says so. */
    @Inject(method = "explode", at = @At("HEAD"), cancellable = true)
    private void bettertnt$throttle(@Nullable Entity source, @Nullable DamageSource damageSource,
            @Nullable ExplosionDamageCalculator calculator, double x, double y, double z,
            float radius, boolean fire, Level.ExplosionInteraction interaction,
            CallbackInfoReturnable<Explosion> cir) {
        // Casting through Object is needed because the compiler sees this mixin class, not
        // ServerLevel.
        ServerLevel self = (ServerLevel) (Object) this;
        if (ExplosionThrottle.shouldDefer()) {
            ExplosionThrottle.defer(() ->
                    self.m_254877_(source, damageSource, calculator, x, y, z, radius, fire, interaction));
            // Callers still get a non-null Explosion. It is only constructed here, never run, and
            // the deferred task replays the call with the original arguments.
            cir.setReturnValue(new Explosion(self, source, damageSource, calculator, x, y, z,
                    radius, fire, Explosion.BlockInteraction.KEEP));
            return;
        }
        ExplosionThrottle.onExplodeStart();
    }

    /** Tell the throttle that this explosion has finished. */
    @Inject(method = "explode", at = @At("RETURN"))
    private void bettertnt$measure(CallbackInfoReturnable<Explosion> cir) {
        // A cancelled HEAD returns before any RETURN point, so this runs only for explosions that
        // passed onExplodeStart().
        ExplosionThrottle.onExplodeEnd();
    }
}
