// Stand-in for Minecraft's ChunkStatus (stubs/, not the real game): only full chunks exist here.
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus f_62326_ = new ChunkStatus();
}
