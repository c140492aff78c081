package io.github.daltario.bettertnt.mixin;

import io.github.daltario.bettertnt.CollidableEntities;
import io.github.daltario.bettertnt.Optimizations;
import io.github.daltario.bettertnt.Verify;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * For primed TNT on the server, replaces the entity collision lookup in {@code Entity.collide} with
 * {@link CollidableEntities}, which only checks the entity types that can be collided with. Falls back to
 * the vanilla lookup when it returns {@code null}.
 */
@Mixin(Entity.class)
public abstract class EntityCollideMixin {

    @Redirect(
        method = "collide",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;"
                + "getEntityCollisions(Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/phys/AABB;)Ljava/util/List;"))
    private List<VoxelShape> bettertnt$tntEntityCollisions(Level level, Entity self, AABB box) {
        // Other entities and client levels always take the vanilla lookup.
        if (Optimizations.fastTntCollisions && self instanceof PrimedTnt
            && level instanceof ServerLevel) {
            List<VoxelShape> shapes = CollidableEntities.collisions(level, self, box);
            // Null means CollidableEntities cannot answer for this call, so the vanilla lookup
            // decides.
            if (shapes != null) {
                if (Verify.ENABLED) {
                    // Runs the vanilla lookup as well, so verifying doubles the cost. Non-empty
                    // results count under "tntCollisionsHit", apart from the empty ones.
                    Verify.check(bettertnt$bounds(shapes.stream()).equals(
                        bettertnt$bounds(level.m_183134_(self, box).stream())),
                        "tntCollisions" + (shapes.isEmpty() ? "" : "Hit"), () -> String.valueOf(self.m_20182_()));
                }
                return shapes;
            }
        }
        return level.m_183134_(self, box);
    }

    /** Sorted bounding boxes of the shapes, for comparing with the vanilla result when verifying. */
    @Unique
    private static List<String> bettertnt$bounds(Stream<VoxelShape> shapes) {
        // Sorting makes the comparison ignore shape order. Only bounds are compared, so shapes
        // with equal bounds count as equal.
        return shapes.map(shape -> shape.m_83215_().toString()).sorted().collect(Collectors.toList());
    }
}
