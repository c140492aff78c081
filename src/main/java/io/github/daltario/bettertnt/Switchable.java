/*
 * A flag that switches an explosion off while it is deferred.
 */
package io.github.daltario.bettertnt;

public interface Switchable {
    boolean betterTNT$getActive();

    void betterTNT$setActive(boolean active);
}
