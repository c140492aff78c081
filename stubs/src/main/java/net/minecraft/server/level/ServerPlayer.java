// Stand-in for Minecraft's ServerPlayer (not Minecraft code): a player entity and its connection.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Entity {
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(Level level, double x, double y, double z) {
        super(EntityType.PLAYER, level);
        setPos(x, y, z);
    }
}
