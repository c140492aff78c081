// Stand-in for Minecraft's EntityType (not Minecraft code): a name and the size of the entity's box.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.vehicle.Boat;

public class EntityType<T extends Entity> {
    public static final EntityType<PrimedTnt> TNT = new EntityType<>("tnt", 0.98F, 0.98F);
    public static final EntityType<Boat> BOAT = new EntityType<>("boat", 1.375F, 0.5625F);
    public static final EntityType<ServerPlayer> PLAYER = new EntityType<>("player", 0.6F, 1.8F);

    public final String id;
    public final float width;
    public final float height;

    public EntityType(String id, float width, float height) {
        this.id = id;
        this.width = width;
        this.height = height;
    }
}
