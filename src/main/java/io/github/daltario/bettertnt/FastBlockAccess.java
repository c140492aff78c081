package io.github.daltario.bettertnt;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Fast block-state retrieval for ray marching and clips done inside explosions.
 *
 * <p>Keeps the chunks looked up recently in a small table, so repeated reads within the
 * same chunks skip the level's chunk lookup.
 */
public final class FastBlockAccess {
    /** Starts caching for an explosion in {@code level}. */
    public static void onExplodeStart(Level level) {
        // Each instance keeps its own depth, so both must be begun and ended together.
        RAYS.beginExplosion(level);
        CLIP.beginExplosion(level);
    }

    public static void onExplodeEnd() {
        RAYS.endExplosion();
        CLIP.endExplosion();
    }

    /** Drops whatever an explosion left behind in either cache. */
    public static void onServerTickStart() {
        // Depth is forced to 0, so an explosion that threw before its end does not keep a cache
        // into the next tick.
        RAYS.explosionDepth = 0;
        // Resetting to null also drops the chunk references.
        RAYS.reset(null);
        CLIP.explosionDepth = 0;
        CLIP.reset(null);
    }

    /** Air, cave air and void air. */
    public static boolean isAir(BlockState state) {
        Block block = state.m_60734_();

        // The check compares blocks, so every state of these blocks counts as air.
        return block == Blocks.f_50016_
                || block == Blocks.f_50627_
                || block == Blocks.f_50626_;
    }

    /** Instance for the explosion-ray sampling. */
    public static final FastBlockAccess RAYS = new FastBlockAccess();

    /** Instance for {@link #clip}, kept separate from {@link #RAYS}. */
    public static final FastBlockAccess CLIP = new FastBlockAccess();

    /** A 4x4 table, indexed by the low bits of the chunk coordinates. */
    private static final int SLOTS = 16;

    /**
     * A null chunk marks an empty slot, and its coordinates are then ignored.
     */
    private final LevelChunk[] chunks = new LevelChunk[SLOTS];
    private final int[] chunkX = new int[SLOTS];
    private final int[] chunkZ = new int[SLOTS];

    /**
     * Starts an explosion in {@code level}. The outermost explosion, or one in another
     * level, resets the cache.
     */
    public void beginExplosion(Level level) {
        // Depth is counted before the level check, so a nested explosion in another level also
        // resets the cache.
        if (explosionDepth++ == 0 || level != this.level) {
            reset(level);
        }
        // else: the same level's reentrant explosion; the cache is already warm.
    }

    public void endExplosion() {
        // The guard tolerates an end without a begin.
        if (explosionDepth > 0 && --explosionDepth == 0) {
            // The outermost explosion ended.
            reset(null);
        }
    }

    /** Resets the cache unless an explosion in the same level is running. */
    private void prepare(Level level) {
        // Outside an explosion, each clip starts with an empty cache.
        if (explosionDepth == 0 || level != this.level) {
            reset(level);
        }
    }

    private int explosionDepth;

    private Level level;

    public void reset(Level level) {
        this.level = level;
        // Stale coordinates are harmless, since each slot is checked for null first.
        Arrays.fill(chunks, null);
    }

    public BlockState getBlockState(BlockPos pos) {
        // Outside the build height reads as void air.
        if (level.m_151570_(pos)) {
            return Blocks.f_50626_.m_49966_();
        }

        int x = pos.m_123341_() >> 4;
        int z = pos.m_123343_() >> 4;
        // Block x = 37 and z = -5 give chunk x 2 and chunk z -1; the slot is (2 & 3) << 2 | (-1 &
        // 3) = 11.
        int index = (x & 3) << 2 | (z & 3);
        // Chunks 4 apart on either axis share a slot and evict each other.
        if (chunks[index] == null || chunkX[index] != x || chunkZ[index] != z) {
            // This needs a non-null level, so it is valid only after beginExplosion or prepare.
            chunks[index] = level.m_6325_(x, z);
            chunkX[index] = x;
            chunkZ[index] = z;
        }
        return chunks[index].m_8055_(pos);
    }

    /**
     * A block clip like {@link net.minecraft.world.level.Level#clip}, reading block states
     * through the cache. Air is skipped.
     */
    public static BlockHitResult clip(Level level, ClipContext ctx) {
        // Clips use their own instance, so they do not evict the chunks cached for ray sampling.
        FastBlockAccess access = CLIP;
        access.prepare(level);
        return BlockGetter.m_151361_(ctx.m_45702_(), ctx.m_45693_(), ctx, (c, pos) -> {
            BlockState state = access.getBlockState(pos);
            if (isAir(state)) {
                // Null means keep marching.
                return null;
            }
            // Only the block's shape is checked, not fluids.
            return c.m_45694_(state, level, pos).m_83220_(c.m_45702_(), c.m_45693_(), pos);
        }, c -> {
            // If nothing is hit, a miss result is built at the clip's end.
            Vec3 direction = c.m_45702_().m_82546_(c.m_45693_());
            return BlockHitResult.m_82426_(
                    c.m_45693_(),
                    Direction.m_122366_(direction.f_82479_, direction.f_82480_, direction.f_82481_),
                    BlockPos.m_274446_(c.m_45693_()));
        });
    }
}
