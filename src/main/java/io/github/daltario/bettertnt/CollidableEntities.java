package io.github.daltario.bettertnt;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fast entity collision for TNT.
 *
 * <p>Keeps a per-level index of the entities that may be collidable, so collision
 * checks only look at those instead of scanning the level. Whenever the index cannot
 * answer, {@link #collisions} returns null and the caller falls back to vanilla.
 */
public final class CollidableEntities {
    private static final Logger LOGGER = LogManager.getLogger();

    /** Above this many indexed entities in a level, collisions fall back to vanilla. */
    private static final int MAX_TRACKED = 256;
    /** SRG name of Entity.canBeCollidedWith. */
    private static final String CAN_BE_COLLIDED_WITH = "m_5829_";
    /** Keyed by level identity. */
    private static final Map<Object, Set<Entity>> BY_LEVEL = new IdentityHashMap<>();
    /** Per class: whether it overrides canBeCollidedWith. */
    private static final Map<Class<?>, Boolean> OVERRIDES = new ConcurrentHashMap<>();

    /**
     * Null when the lookup failed. The index is then off: nothing is tracked, and collisions
     * always returns null.
     */
    private static final String METHOD_NAME = findMethodName();

    private CollidableEntities() {}

    private static String findMethodName() {
        try {
            Method method = ObfuscationReflectionHelper.findMethod(
                    Entity.class, CAN_BE_COLLIDED_WITH);
            // The runtime method name, used below to look up the same method on subclasses.
            return method.getName();
        } catch (RuntimeException e) {
            LOGGER.warn("Could not find Entity.canBeCollidedWith; fast TNT collisions are disabled", e);
            return null;
        }
    }

    public static boolean available() {
        return METHOD_NAME != null;
    }

    /**
     * Whether the entity may be collidable: its class overrides canBeCollidedWith
     * (or the lookup failed), or the entity is collidable right now.
     */
    private static boolean mayBeCollidable(Entity entity) {
        // Each class is checked once and the result is cached, so later joins of that class skip
        // reflection.
        return OVERRIDES.computeIfAbsent(entity.getClass(), c -> {
            try {
                // getMethod finds the most derived public declaration, so any declaring class
                // other than Entity means an override.
                return c.getMethod(METHOD_NAME).getDeclaringClass() != Entity.class;
            } catch (NoSuchMethodException e) {
                // If the method cannot be found, the entity is treated as possibly collidable, so
                // it is still tracked.
                return true;
            }
        }) || entity.m_5829_();
    }

    public static void onJoin(Object level, Entity entity) {
        if (METHOD_NAME != null && mayBeCollidable(entity)) {
            // The set for a level is created on its first tracked join.
            BY_LEVEL.computeIfAbsent(level, l -> new HashSet<>()).add(entity);
        }
    }

    public static void onLeave(Object level, Entity entity) {
        // Entities that were never tracked, or levels without a set, are ignored.
        Set<Entity> set = BY_LEVEL.get(level);
        if (set != null) {
            set.remove(entity);
        }
    }

    public static void onUnload(Object level) {
        BY_LEVEL.remove(level);
    }

    /** For the status command's debug output. */
    public static String debugTracked(Object level) {
        return BY_LEVEL.get(level) + " method=" + METHOD_NAME;
    }

    public static void clear() {
        BY_LEVEL.clear();
    }

    /**
     * @return the collision shapes of tracked entities touching the box, or null to
     *         fall back to vanilla.
     */
    public static List<VoxelShape> collisions(Object level, Entity self, AABB box) {
        // Without the method name there is no index, so the caller falls back to vanilla.
        if (METHOD_NAME == null) {
            return null;
        }
        // A degenerate box collides with nothing.
        if (box.m_82309_() < 1.0E-7) {
            return List.of();
        }
        Set<Entity> set = BY_LEVEL.get(level);
        // An empty index returns an empty result, not null, because no tracked entity can collide.
        if (set == null || set.isEmpty()) {
            return List.of();
        }
        // When more than MAX_TRACKED (256) entities are indexed, this linear scan is skipped and
        // vanilla handles the collision.
        if (set.size() > MAX_TRACKED) {
            return null;
        }

        // Slightly inflated so that touching boxes count.
        AABB inflated = box.m_82400_(1.0E-7);
        // The list is created only on the first hit. With no hits, the shared empty list is
        // returned.
        List<VoxelShape> shapes = null;

        for (Entity other : set) {
            // Skips the entity itself and any removed entity.
            if (other == self || other.m_213877_()) {
                continue;
            }
            // The three tests short-circuit in order, so the bounding-box test runs first.
            if (other.m_20191_().m_82381_(inflated)
                    && EntitySelector.f_20408_.test(other)
                    && self.m_7337_(other)) {
                if (shapes == null) {
                    shapes = new ArrayList<>();
                }
                // Each shape is the other entity's full bounding box.
                shapes.add(Shapes.m_83064_(other.m_20191_()));
            }
        }
        // The result may be immutable, so callers must not modify it.
        return shapes == null ? List.of() : shapes;
    }
}
