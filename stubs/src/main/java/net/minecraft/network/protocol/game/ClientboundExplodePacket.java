// Stand-in for Minecraft's ClientboundExplodePacket (not Minecraft code): what a client learns of an explosion.
package net.minecraft.network.protocol.game;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.phys.Vec3;

public class ClientboundExplodePacket implements Packet<Object> {
    public final Vec3 center;
    public final float power;
    private final List<BlockPos> toBlow;
    private final float knockbackX;
    private final float knockbackY;
    private final float knockbackZ;

    /** The push given to the player, if any, and a copy of the blocks to break. */
    public ClientboundExplodePacket(double x, double y, double z, float power, List<BlockPos> toBlow,
        @Nullable Vec3 knockback) {
        this.center = new Vec3(x, y, z);
        this.power = power;
        this.toBlow = new ArrayList<>(toBlow);
        this.knockbackX = knockback == null ? 0 : (float) knockback.f_82479_;
        this.knockbackY = knockback == null ? 0 : (float) knockback.f_82480_;
        this.knockbackZ = knockback == null ? 0 : (float) knockback.f_82481_;
    }

    /** getKnockbackX, getKnockbackY and getKnockbackZ */
    public float m_132127_() {
        return knockbackX;
    }

    public float m_132130_() {
        return knockbackY;
    }

    public float m_132131_() {
        return knockbackZ;
    }

    /** getToBlow */
    public List<BlockPos> m_132136_() {
        return toBlow;
    }
}
