// Stand-in for Minecraft's Packet (not Minecraft code): T is the listener that handles it.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
