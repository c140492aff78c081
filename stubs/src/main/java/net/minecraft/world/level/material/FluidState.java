// Stand-in for Minecraft's FluidState (not Minecraft code): the stand-in world has no fluids, only the empty one.
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState();

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public float getExplosionResistance() {
        return 0;
    }
}
