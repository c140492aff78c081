/*
 * Adds two lines to the debug overlay's game information: how many explosions are deferred and the
 * manager's current explosion counter.
 */
package io.github.daltario.bettertnt.mixin;

import io.github.daltario.bettertnt.BetterTNT;

import java.util.List;

import net.minecraft.client.gui.overlay.DebugOverlayGui;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DebugOverlayGui.class)
public class F3Mixin {
    /**
     * Because the injection is at TAIL, both lines come after all vanilla entries.
     */
    @Inject(method = "getGameInformation",at=@At("TAIL"),cancellable = true)
    private void getGameInformation(CallbackInfoReturnable<List<String>> cir){
        // The returned list is changed in place and then set back as the result.
        List<String> ret=cir.getReturnValue();
        ret.add("Better TNT@Buffered Explosion:"+BetterTNT.manager.LAZY_EXPLOSION.size());
        ret.add("Better TNT@Explosion/Tick"+BetterTNT.manager.EXPLOSION);
        cir.setReturnValue(ret);
    }
}
