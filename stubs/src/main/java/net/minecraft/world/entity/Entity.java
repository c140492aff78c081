// Stand-in for Minecraft's Entity (not Minecraft code): a box that moves, collides and can be removed.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** position */
    public Vec3 m_20182_() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    /** getBoundingBox: centred on the position, standing on it. */
    public AABB m_20191_() {
        double half = type.width / 2.0;
        return new AABB(position.f_82479_ - half, position.f_82480_, position.f_82481_ - half,
            position.f_82479_ + half, position.f_82480_ + type.height, position.f_82481_ + half);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /** isRemoved */
    public boolean m_213877_() {
        return removed;
    }

    /** discard */
    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    /** canBeCollidedWith */
    public boolean m_5829_() {
        return false;
    }

    /** canCollideWith */
    public boolean m_7337_(Entity other) {
        return other.m_5829_();
    }

    public boolean isSpectator() {
        return false;
    }

    /** tick */
    public void m_8119_() {
    }

    /** updateInWaterStateAndDoFluidPushing: the stand-in world has no fluids. */
    public boolean m_20073_() {
        return false;
    }

    /** Moves by as much of the movement as collisions allow; a blocked fall stops. */
    public void move(Vec3 movement) {
        Vec3 allowed = m_20272_(movement);
        position = position.add(allowed.f_82479_, allowed.f_82480_, allowed.f_82481_);
        // Only the fall is stopped here; Minecraft's move also zeroes the sideways speed on an
        // axis blocked by a wall, which this stub skips.
        if (allowed.f_82480_ != movement.f_82480_) {
            deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        }
    }

    /** collide: the movement limited by the entities and blocks in the way, on y, then x, then z. */
    private Vec3 m_20272_(Vec3 movement) {
        AABB box = m_20191_();
        AABB reach = box.expandTowards(movement);
        List<AABB> obstacles = new ArrayList<>();
        for (VoxelShape shape : level.m_183134_(this, reach)) {
            obstacles.add(shape.m_83215_());
        }
        for (int x = (int) Math.floor(reach.f_82288_); x <= (int) Math.floor(reach.f_82291_); x++) {
            for (int y = (int) Math.floor(reach.f_82289_); y <= (int) Math.floor(reach.f_82292_); y++) {
                for (int z = (int) Math.floor(reach.f_82290_); z <= (int) Math.floor(reach.f_82293_); z++) {
                    VoxelShape shape = level.m_8055_(new BlockPos(x, y, z)).getShape();
                    if (!shape.isEmpty()) {
                        obstacles.add(shape.m_83215_().move(x, y, z));
                    }
                }
            }
        }
        double[] allowed = {movement.f_82479_, movement.f_82480_, movement.f_82481_};
        // Minecraft clips z before x when the z movement is the larger one; this stub always clips
        // y, then x, then z.
        for (int axis : new int[] {1, 0, 2}) {
            for (AABB obstacle : obstacles) {
                allowed[axis] = clipAxis(axis, allowed[axis], box, obstacle);
            }
            box = box.move(axis == 0 ? allowed[0] : 0, axis == 1 ? allowed[1] : 0, axis == 2 ? allowed[2] : 0);
        }
        return new Vec3(allowed[0], allowed[1], allowed[2]);
    }

    /** How far the box may move on the axis before it meets the obstacle. */
    private static double clipAxis(int axis, double move, AABB box, AABB obstacle) {
        for (int other = 0; other < 3; other++) {
            if (other != axis && (box.max(other) <= obstacle.min(other) + 1.0E-7
                || box.min(other) >= obstacle.max(other) - 1.0E-7)) {
                return move;
            }
        }
        if (move > 0 && box.max(axis) <= obstacle.min(axis) + 1.0E-7) {
            return Math.min(move, obstacle.min(axis) - box.max(axis));
        }
        if (move < 0 && box.min(axis) >= obstacle.max(axis) - 1.0E-7) {
            return Math.max(move, obstacle.max(axis) - box.min(axis));
        }
        return move;
    }

    @Override
    public String toString() {
        return type.id + position;
    }
}
