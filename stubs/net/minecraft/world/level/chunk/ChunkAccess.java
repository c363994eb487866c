// Stand-in for Minecraft's ChunkAccess (stubs/, not the real game): one loaded 16x16 column of a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public class ChunkAccess {
    private final ChunkPos pos;

    public ChunkAccess(ChunkPos pos) { this.pos = pos; }

    /** getPos */
    public ChunkPos m_7697_() { return pos; }
}
