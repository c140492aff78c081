// Stand-in for Minecraft's Explosion (not Minecraft code): rays find the blocks to break, entities in reach are pushed.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    /** level */
    private final Level f_46012_;
    @Nullable
    private final Entity source;
    private final ExplosionDamageCalculator damageCalculator;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();
    private final Map<ServerPlayer, Vec3> hitPlayers = new HashMap<>();

    public Explosion(Level level, @Nullable Entity source, @Nullable DamageSource damageSource,
        @Nullable ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire,
        BlockInteraction blockInteraction) {
        this.f_46012_ = level;
        this.source = source;
        this.damageCalculator = calculator == null ? new ExplosionDamageCalculator() : calculator;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        // The fire flag and the damage source are not kept here, unlike in Minecraft, where they
        // light fires and hurt entities.
        this.blockInteraction = blockInteraction;
    }

    /**
     * explode: casts a ray from the center toward each cell on the surface of a 16-cell cube; a ray weakens by each
     * step and each block's resistance, and collects the blocks it reaches. Then the entities in reach are pushed
     * away by the share of them the explosion sees.
     */
    public void m_46061_() {
        Set<BlockPos> blocks = new HashSet<>();
        for (int i = 0; i < 16; ++i) {
            for (int j = 0; j < 16; ++j) {
                for (int k = 0; k < 16; ++k) {
                    if (i == 0 || i == 15 || j == 0 || j == 15 || k == 0 || k == 15) {
                        Vec3 ray = new Vec3(i / 15.0F * 2.0F - 1.0F, j / 15.0F * 2.0F - 1.0F, k / 15.0F * 2.0F - 1.0F);
                        Vec3 step = ray.scale(0.3 / ray.length());
                        float power = radius * (0.7F + f_46012_.random.nextFloat() * 0.6F);
                        for (Vec3 at = new Vec3(x, y, z); power > 0.0F; power -= 0.22500001F) {
                            BlockPos pos = BlockPos.m_274446_(at);
                            if (f_46012_.m_151570_(pos)) {
                                break;
                            }
                            BlockState state = f_46012_.m_8055_(pos);
                            FluidState fluid = f_46012_.m_6425_(pos);
                            Optional<Float> resistance = damageCalculator.m_6617_(this, f_46012_, pos, state, fluid);
                            if (resistance.isPresent()) {
                                power -= (resistance.get() + 0.3F) * 0.3F;
                            }
                            if (power > 0.0F && !state.isAir()) {
                                blocks.add(pos);
                            }
                            at = at.add(step.f_82479_, step.f_82480_, step.f_82481_);
                        }
                    }
                }
            }
        }
        toBlow.addAll(blocks);

        Vec3 center = new Vec3(x, y, z);
        double reach = radius * 2.0;
        for (Entity entity : f_46012_.getEntities(source, new AABB(x - reach, y - reach, z - reach,
            x + reach, y + reach, z + reach))) {
            Vec3 away = entity.m_20182_().m_82546_(center);
            double distance = away.length() / reach;
            if (distance <= 1.0 && away.length() > 0) {
                // Minecraft also damages each entity in reach here; this stub only pushes it.
                Vec3 push = away.scale((1.0 - distance) * m_46064_(center, entity) / away.length());
                entity.setDeltaMovement(entity.getDeltaMovement().add(push.f_82479_, push.f_82480_, push.f_82481_));
                if (entity instanceof ServerPlayer player) {
                    hitPlayers.put(player, push);
                }
            }
        }
    }

    /** finalizeExplosion: breaks the collected blocks unless the explosion keeps them. */
    public void m_46075_(boolean spawnParticles) {
        // Minecraft also drops the blocks' items and may start fires here; this stub only sets
        // each block to air and ignores the particle flag.
        if (blockInteraction != BlockInteraction.KEEP) {
            for (BlockPos pos : toBlow) {
                f_46012_.setBlock(pos, Blocks.f_50016_.m_49966_());
            }
        }
    }

    /**
     * getSeenPercent: the share of points spread over the entity's box from which nothing blocks the way to the
     * center.
     */
    public static float m_46064_(Vec3 center, Entity entity) {
        AABB box = entity.m_20191_();
        double stepX = 1.0 / ((box.f_82291_ - box.f_82288_) * 2.0 + 1.0);
        double stepY = 1.0 / ((box.f_82292_ - box.f_82289_) * 2.0 + 1.0);
        double stepZ = 1.0 / ((box.f_82293_ - box.f_82290_) * 2.0 + 1.0);
        Level level = entity.m_9236_();
        int seen = 0;
        int total = 0;
        // Minecraft shifts these samples by half the leftover step so they sit centred on x and z;
        // this stub starts them at the box's corner.
        for (double a = 0; a <= 1; a += stepX) {
            for (double b = 0; b <= 1; b += stepY) {
                for (double c = 0; c <= 1; c += stepZ) {
                    Vec3 point = new Vec3(box.f_82288_ + a * (box.f_82291_ - box.f_82288_),
                        box.f_82289_ + b * (box.f_82292_ - box.f_82289_), box.f_82290_ + c * (box.f_82293_ - box.f_82290_));
                    if (level.m_45547_(new ClipContext(point, center)).m_6662_() == HitResult.Type.MISS) {
                        seen++;
                    }
                    total++;
                }
            }
        }
        return total == 0 ? 0.0F : (float) seen / total;
    }

    /** getToBlow */
    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    /** The push given to each player in reach. */
    public Map<ServerPlayer, Vec3> getHitPlayers() {
        return hitPlayers;
    }

    public enum BlockInteraction {
        KEEP, DESTROY
    }
}
