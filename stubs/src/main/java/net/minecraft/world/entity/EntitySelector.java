// Stand-in for Minecraft's EntitySelector (not Minecraft code).
package net.minecraft.world.entity;

import java.util.function.Predicate;

public class EntitySelector {
    /** NO_SPECTATORS */
    public static final Predicate<Entity> f_20408_ = entity -> !entity.isSpectator();
}
