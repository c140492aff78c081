package io.github.daltario.bettertnt.mixin;

import io.github.daltario.bettertnt.ClientEffects;
import io.github.daltario.bettertnt.ExplosionThrottle;
import io.github.daltario.bettertnt.Optimizations;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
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

    /**
     * Sends an explosion's packet to a player only while {@link ClientEffects} allows it, and, while lean packets
     * are on, without its list of broken blocks.
     */
    @Redirect(method = "explode", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/server/network/ServerGamePacketListenerImpl;"
                    + "send(Lnet/minecraft/network/protocol/Packet;)V"))
    private void bettertnt$sendExplosion(ServerGamePacketListenerImpl connection, Packet<?> packet) {
        ClientboundExplodePacket explodePacket = (ClientboundExplodePacket) packet;
        // A packet that pushes the player is always sent, since the push only reaches the client with it.
        boolean pushes = explodePacket.m_132127_() != 0 || explodePacket.m_132130_() != 0
                || explodePacket.m_132131_() != 0;
        if (!ClientEffects.allow(connection.f_9743_, pushes)) {
            return;
        }
        if (Optimizations.leanPackets) {
            // Each player's packet holds its own copy of the list, so emptying it changes no other packet.
            explodePacket.m_132136_().clear();
        }
        connection.m_9829_(packet);
    }
}
