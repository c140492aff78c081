// Stand-in for Minecraft's Blocks (not Minecraft code): the airs and what the flat world is built of.
package net.minecraft.world.level.block;

public class Blocks {
    /** AIR, CAVE_AIR and VOID_AIR. */
    public static final Block f_50016_ = new Block(0, true);
    public static final Block f_50627_ = new Block(0, true);
    public static final Block f_50626_ = new Block(0, true);
    public static final Block BEDROCK = new Block(3600000, false);
    public static final Block STONE = new Block(6, false);
    public static final Block DIRT = new Block(0.5F, false);
    public static final Block GRASS_BLOCK = new Block(0.6F, false);
}
