// Stand-in for Minecraft's CommandSourceStack (not Minecraft code): who runs a command, and what it was told.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final ServerLevel level;
    private final int permissionLevel;
    /** The messages sent to this source, in order. */
    public final List<String> messages = new ArrayList<>();

    public CommandSourceStack(ServerLevel level, int permissionLevel) {
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    /** sendSuccess */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        messages.add(message.get().getString());
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }
}
