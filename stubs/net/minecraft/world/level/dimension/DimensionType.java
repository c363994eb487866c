// Stand-in for Minecraft's DimensionType (stubs/, not the real game): a dimension's build range and sky, read from its JSON.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height, boolean hasSkylight, boolean bedWorks, boolean natural) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384, true, true, true);
}
