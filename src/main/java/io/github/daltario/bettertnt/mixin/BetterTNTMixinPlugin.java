/*
 * Checks at mixin load whether any of three listed mod ids is present. If one is, it vetoes the
 * four optimization mixins. onLoad runs first and records the first conflicting id it finds.
 * shouldApplyMixin then reads that id for every mixin, rejecting the optimization mixins by their
 * fully qualified class names and letting all others through. The remaining interface hooks do
 * nothing or return null.
 */
package io.github.daltario.bettertnt.mixin;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.minecraftforge.fml.loading.FMLLoader;
import net.minecraftforge.fml.loading.LoadingModList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;

/**
 * Skips the optimization mixins when a mod that changes the same vanilla explosion code is installed.
 * The other mixins, including throttling, are still applied.
 */
public class BetterTNTMixinPlugin implements IMixinConfigPlugin {

    private static final Logger LOGGER = LogManager.getLogger();
    /** Mod ids whose presence disables the optimization mixins. */
    private static final List<String> CONFLICTING_MODS = Arrays.asList("canary", "radium", "roadrunner");

    private static final String PACKAGE = "io.github.daltario.bettertnt.mixin.";
    /**
     * Matched by exact string in shouldApplyMixin, so these names must equal the mixin classes'
     * full names; a renamed class here would be applied even with a conflict.
     */
    private static final List<String> OPTIMIZATION_MIXINS = Arrays.asList(
        PACKAGE + "ExplosionRaysMixin",
        PACKAGE + "ExposureClipMixin",
        PACKAGE + "EntityCollideMixin",
        PACKAGE + "ExplosionRayGridMixin");

    /**
     * Null means no conflicting mod was found; it is set at most once, in onLoad.
     */
    private String conflict;

    @Override
    public void onLoad(String mixinPackage) {
        // No mod list available: nothing to check
        LoadingModList mods = FMLLoader.getLoadingModList();
        // Without a mod list, conflict stays null and every mixin is applied.
        if (mods == null) {
            return;
        }
        // Ids are checked in list order, and only the first one present is recorded and logged.
        for (String id : CONFLICTING_MODS) {
            if (mods.getModFileById(id) != null) {
                this.conflict = id;
                LOGGER.info("Better TNT: {} is installed, leaving vanilla explosion code to it "
                    + "(throttling still active)", id);
                return;
            }
        }
    }

    @Override
    public boolean shouldApplyMixin(String targetClassName, String mixinClassName) {
        // With no conflict every mixin passes; otherwise only those outside OPTIMIZATION_MIXINS
        // do.
        return this.conflict == null || !OPTIMIZATION_MIXINS.contains(mixinClassName);
    }

    @Override
    public String getRefMapperConfig() {
        return null;
    }

    @Override
    public void acceptTargets(Set<String> myTargets, Set<String> otherTargets) {
    }

    @Override
    public List<String> getMixins() {
        return null;
    }

    @Override
    public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName,
        IMixinInfo mixinInfo) {
    }

    @Override
    public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName,
        IMixinInfo mixinInfo) {
    }
}
