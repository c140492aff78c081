// Stand-in for Forge's CustomizeGuiOverlayEvent (not Forge code).
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;

public class CustomizeGuiOverlayEvent extends Event {
    /** Posted while the debug screen is built; handlers add lines to its left side. */
    public static class DebugText extends CustomizeGuiOverlayEvent {
        private final List<String> left = new ArrayList<>();

        public List<String> getLeft() {
            return left;
        }
    }
}
