// Stand-in for Minecraft's DamageSource (not Minecraft code): the stand-in deals no damage.
package net.minecraft.world.damagesource;

public class DamageSource {
}
