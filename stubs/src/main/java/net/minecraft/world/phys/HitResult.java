// Stand-in for Minecraft's HitResult (not Minecraft code).
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type {
        MISS, BLOCK
    }

    /** getType */
    public abstract Type m_6662_();
}
