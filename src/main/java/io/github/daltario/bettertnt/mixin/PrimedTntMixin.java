package io.github.daltario.bettertnt.mixin;

import io.github.daltario.bettertnt.ExplosionThrottle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * When {@link ExplosionThrottle#shouldDefer()} is true, we don't detonate -- we
 * stay primed and retry on a later tick.
 *
 * <p>Master switch ({@link ExplosionThrottle#tntWaits()}) skips all of this
 * when the feature is off.
 */
@Mixin(PrimedTnt.class)
public abstract class PrimedTntMixin extends Entity {
    /**
     * Fuse written each time this TNT waits instead of detonating.
     */
    @Unique private static final int bettertnt$WAIT_FUSE = 3;
    /** Set once this TNT has started waiting. */
    @Unique private boolean bettertnt$waiting;

    protected PrimedTntMixin(EntityType<?> type, Level level) { super(type, level); }

    @Shadow
    public abstract void m_32085_(int time); // setFuse

    /**
     * While waiting, report a fuse of 1 so {@code tick()} reaches the detonation
     * path again on every tick.
     */
    @Redirect(method = "tick", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/entity/item/PrimedTnt;getFuse()I"))
    private int bettertnt$retryWhileWaiting(PrimedTnt self) {
        // Once waiting is set it is never cleared in this class, so every getFuse() call inside
        // tick() reads 1 from then on.
        return bettertnt$waiting ? 1 : self.m_32100_(); /* getFuse() */
    }

    /** Wait instead of detonating while the throttle defers explosions (vanilla would discard()). */
    @Inject(method = "tick", cancellable = true,
            at = @At(value = "INVOKE",
                     target = "Lnet/minecraft/world/entity/item/PrimedTnt;discard()V"))
    private void bettertnt$waitForRoom(CallbackInfo ci) {
        // On the client the hook returns without cancelling, so tick() carries on as usual.
        if (this.m_9236_().f_46443_) return; // server-side only
        // Master switch first: when the feature is off nothing else runs.
        if (!ExplosionThrottle.tntWaits()) return;

        if (ExplosionThrottle.shouldDefer()) {
            this.bettertnt$waiting = true;
            ExplosionThrottle.onTntWait();
            this.m_32085_(0); // flash fuse 0...
            this.m_32085_(bettertnt$WAIT_FUSE); // ...to 3, retrying next tick
            this.m_20073_();
            // Cancelling skips the discard() and everything after it in tick(), so the entity
            // stays in the world and nothing explodes this tick.
            ci.cancel();
            return;
        }
        // Not deferred: let the upcoming explosion through the throttle.
        ExplosionThrottle.letNextThrough();
    }
}
