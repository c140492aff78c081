package io.github.daltario.bettertnt.mixin;

import io.github.daltario.bettertnt.FastBlockAccess;
import io.github.daltario.bettertnt.Optimizations;
import io.github.daltario.bettertnt.Verify;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * On the server, sends the block clips of {@code getSeenPercent} through {@link FastBlockAccess#clip}, which skips
 * air and reads block states through its chunk cache, while {@link Optimizations#fastExposure} is on.
 */
@Mixin(Explosion.class)
public abstract class ExposureClipMixin {

    @Redirect(
        method = "getSeenPercent",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;clip(Lnet/minecraft/world/level/ClipContext;)"
                + "Lnet/minecraft/world/phys/BlockHitResult;"))
    private static BlockHitResult bettertnt$fastClip(Level level, ClipContext ctx) {
        // With the option off, and on the client, the level answers.
        if (!Optimizations.fastExposure || !(level instanceof ServerLevel)) {
            return level.m_45547_(ctx);
        }
        BlockHitResult hit = FastBlockAccess.clip(level, ctx);
        if (Verify.ENABLED) {
            // getSeenPercent only asks whether the clip missed; the block hit is compared as well.
            BlockHitResult vanilla = level.m_45547_(ctx);
            Verify.check(hit.m_6662_() == vanilla.m_6662_() && hit.m_82425_().equals(vanilla.m_82425_()),
                "exposureClip", () -> ctx.m_45702_() + " -> " + ctx.m_45693_());
        }
        return hit;
    }
}
