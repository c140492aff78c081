// Stand-in for Minecraft's PrimedTnt (not Minecraft code).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(Level level, double x, double y, double z) {
        super(EntityType.TNT, level);
        setPos(x, y, z);
    }

    /** tick: falls, then counts the fuse down and, at 0, is removed and explodes. */
    @Override
    public void m_8119_() {
        setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        move(getDeltaMovement());
        // Minecraft then also damps the motion by 0.7 sideways and bounces it by -0.5 when on the
        // ground; this stub does not.
        setDeltaMovement(getDeltaMovement().scale(0.98));
        int fuse = this.m_32100_() - 1;
        this.m_32085_(fuse);
        if (fuse <= 0) {
            this.m_146870_();
            if (!this.m_9236_().f_46443_) {
                explode();
            }
        } else {
            this.m_20073_();
        }
    }

    private void explode() {
        Vec3 pos = m_20182_();
        m_9236_().explode(this, pos.f_82479_, pos.f_82480_ + 0.0625, pos.f_82481_, 4.0F,
            Level.ExplosionInteraction.TNT);
    }

    /** setFuse */
    public void m_32085_(int fuse) {
        this.fuse = fuse;
    }

    /** getFuse */
    public int m_32100_() {
        return fuse;
    }
}
