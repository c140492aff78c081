/*
 * Limits how many explosions run at once and defers the rest. explosion() counts each event until
 * the counter reaches the cap of 100; after that, while no replay is running, the explosion is
 * switched off through Switchable and pushed onto LAZY_EXPLOSION. tick() lowers the counter by the
 * cap and replays up to that many deferred explosions, newest first, then resets the counter.
 */
package io.github.daltario.bettertnt;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.world.Explosion;
import net.minecraftforge.event.world.ExplosionEvent;

public class ExplosionManager {
    public int EXPLOSION = 0;
    private final int MAX_EXPLOSION = 100;
    public final Deque<Explosion> LAZY_EXPLOSION;

    // Set while a buffered explosion is replayed so it is not buffered again
    private boolean checked = false;

    public ExplosionManager() {
        LAZY_EXPLOSION = new ArrayDeque<>();
    }

    public void explosion(ExplosionEvent event) {
        if (EXPLOSION >= MAX_EXPLOSION && !checked) {
            Explosion explosion = event.getExplosion();
            // The cast throws if the explosion does not implement Switchable.
            Switchable switchable = (Switchable) explosion;
            switchable.betterTNT$setActive(false);

            LAZY_EXPLOSION.push(explosion);
        } else {
            EXPLOSION++;
        }
    }

    public void tick() {
        // For example, 60 counted gives -40, so up to 40 deferred explosions replay; with 100
        // counted the result is 0 and none replay.
        EXPLOSION -= MAX_EXPLOSION;
        if (EXPLOSION < 0) {
            // The budget is fixed here, as replays raise the counter while the loop runs.
            int budget = -EXPLOSION;
            int count = 0;
            while (!LAZY_EXPLOSION.isEmpty() && count < budget) {
                count++;
                Explosion explosion = LAZY_EXPLOSION.pop();

                Switchable switchable = (Switchable) explosion;
                switchable.betterTNT$setActive(true);
                // Setting checked around the call lets any event raised during the replay through
                // without deferring it again.
                checked = true;
                explosion.func_77278_a();
                checked = false;
                EXPLOSION++;
            }
            EXPLOSION = 0;
        }
    }
}
