// Stand-in for Minecraft's ServerGamePacketListenerImpl (not Minecraft code): a player's connection, keeping what
// the client would receive.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** player */
    public final ServerPlayer f_9743_;
    /** The packets sent, in order. */
    public final List<Packet<?>> received = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.f_9743_ = player;
    }

    /** send */
    public void m_9829_(Packet<?> packet) {
        received.add(packet);
    }
}
