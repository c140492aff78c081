// Stand-in for Forge's LoadingModList (not Forge code): the mods of every META-INF/mods.toml on the class path.
package net.minecraftforge.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoadingModList {
    /** Mod id to the mods.toml that lists it. */
    private final Map<String, URL> modFiles = new HashMap<>();

    LoadingModList() {
        try {
            for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/mods.toml"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    List<Config> mods = new TomlParser().parse(reader).get("mods");
                    for (Config mod : mods) {
                        modFiles.put(mod.get("modId"), url);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The mods.toml that lists the mod, or null when none does. */
    public URL getModFileById(String modId) {
        return modFiles.get(modId);
    }
}
