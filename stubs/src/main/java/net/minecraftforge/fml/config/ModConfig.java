// Stand-in for Forge's ModConfig (not Forge code): a registered config's spec and file name.
package net.minecraftforge.fml.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String fileName) {
    /** Every config registered so far; the server loads those of type SERVER. */
    public static final List<ModConfig> CONFIGS = new ArrayList<>();

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
