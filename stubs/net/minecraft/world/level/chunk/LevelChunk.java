// Stand-in for Minecraft's LevelChunk (stubs/, not the real game): a loaded chunk; its blocks live in the level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class LevelChunk extends ChunkAccess {
    public LevelChunk(ChunkPos pos) { super(pos); }
}
