// Stand-in for Minecraft's ServerLevel (not Minecraft code).
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.ExplosionDamageCalculator;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    /** Explosions run so far. */
    public int explosions;

    public ServerLevel(Block... layers) {
        super(false, layers);
    }

    /**
     * explode: runs the explosion now, breaks its blocks unless the interaction is NONE, and tells each player within
     * 64 blocks.
     */
    @Override
    public Explosion m_254877_(@Nullable Entity source, @Nullable DamageSource damageSource,
        @Nullable ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire,
        ExplosionInteraction interaction) {
        // Only NONE keeps the blocks here; Minecraft also picks the block interaction from game
        // rules, such as mobGriefing for MOB, which this stub ignores.
        Explosion explosion = new Explosion(this, source, damageSource, calculator, x, y, z, radius, fire,
            interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP
                : Explosion.BlockInteraction.DESTROY);
        explosion.m_46061_();
        explosion.m_46075_(false);
        explosions++;
        for (Entity entity : getEntities()) {
            if (entity instanceof ServerPlayer player && player.m_20182_().m_82546_(new Vec3(x, y, z)).length() < 64) {
                player.f_8906_.m_9829_(new ClientboundExplodePacket(x, y, z, radius, explosion.m_46081_(),
                    explosion.getHitPlayers().get(player)));
            }
        }
        return explosion;
    }
}
