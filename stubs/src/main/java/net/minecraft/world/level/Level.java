// Stand-in for Minecraft's Level (not Minecraft code): a flat world of chunks and the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements BlockGetter {
    /** Blocks lie from y 0 up to this height. */
    public static final int HEIGHT = 128;

    /** isClientSide */
    public final boolean f_46443_;
    /** Seeded, so that the same explosions give the same craters. */
    public final Random random = new Random(0);
    private final Block[] layers;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    /** A flat world: {@code layers[y]} fills height y everywhere. */
    protected Level(boolean clientSide, Block... layers) {
        this.f_46443_ = clientSide;
        this.layers = layers;
    }

    /** isOutsideBuildHeight */
    public boolean m_151570_(BlockPos pos) {
        return pos.y() < 0 || pos.y() >= HEIGHT;
    }

    /** getChunk, generated on first use. */
    public LevelChunk m_6325_(int x, int z) {
        return chunks.computeIfAbsent((long) x << 32 | z & 0xFFFFFFFFL, key -> new LevelChunk(layers));
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return m_151570_(pos) ? Blocks.f_50626_.m_49966_() : m_6325_(pos.x() >> 4, pos.z() >> 4).m_8055_(pos);
    }

    /** getFluidState */
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    public void setBlock(BlockPos pos, BlockState state) {
        if (!m_151570_(pos)) {
            m_6325_(pos.x() >> 4, pos.z() >> 4).setBlockState(pos, state);
        }
    }

    /** getEntityCollisions: the boxes of the entities touching the box that the entity can collide with. */
    public List<VoxelShape> m_183134_(Entity entity, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        for (Entity other : getEntities(entity, box.m_82400_(1.0E-7))) {
            if (EntitySelector.f_20408_.test(other) && entity.m_7337_(other)) {
                shapes.add(Shapes.m_83064_(other.m_20191_()));
            }
        }
        return shapes;
    }

    /** The entities but {@code except} whose boxes intersect the box. */
    public List<Entity> getEntities(@Nullable Entity except, AABB box) {
        return entities.stream().filter(entity -> entity != except && entity.m_20191_().m_82381_(box)).toList();
    }

    public List<Entity> getEntities() {
        return Collections.unmodifiableList(entities);
    }

    /** Adds the entity unless a handler cancels its join event. */
    public void addFreshEntity(Entity entity) {
        if (!MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            entities.add(entity);
        }
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
        }
    }

    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) {
                entity.m_8119_();
            }
        }
    }

    public Explosion explode(@Nullable Entity source, double x, double y, double z, float radius,
        ExplosionInteraction interaction) {
        return m_254877_(source, null, null, x, y, z, radius, false, interaction);
    }

    /** explode */
    public abstract Explosion m_254877_(@Nullable Entity source, @Nullable DamageSource damageSource,
        @Nullable ExplosionDamageCalculator calculator, double x, double y, double z, float radius, boolean fire,
        ExplosionInteraction interaction);

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }
}
