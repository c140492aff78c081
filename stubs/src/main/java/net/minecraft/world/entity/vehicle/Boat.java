// Stand-in for Minecraft's Boat (not Minecraft code): an entity others collide with; it stays where it is put.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    public Boat(Level level, double x, double y, double z) {
        super(EntityType.BOAT, level);
        setPos(x, y, z);
    }

    /** canBeCollidedWith */
    @Override
    public boolean m_5829_() {
        return true;
    }
}
