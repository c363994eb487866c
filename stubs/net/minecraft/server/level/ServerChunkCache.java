// Stand-in for Minecraft's ServerChunkCache (stubs/, not the real game): which chunks are loaded; a chunk near a player,
// or one asked for with load, is loaded.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    /** Chunks this far from a player are loaded, as a server's view distance keeps them. */
    public static final int VIEW_DISTANCE = 8;
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final LongOpenHashSet forced = new LongOpenHashSet();

    public ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public ChunkGenerator m_8481_() { return generator; }

    public boolean isLoaded(int cx, int cz) {
        if (forced.contains(ChunkPos.asLong(cx, cz))) return true;
        for (ServerPlayer p : level.m_6907_()) {
            ChunkPos c = p.m_146902_();
            if (Math.abs(c.f_45578_ - cx) <= VIEW_DISTANCE && Math.abs(c.f_45579_ - cz) <= VIEW_DISTANCE) return true;
        }
        return false;
    }

    /** getChunkNow: the chunk if loaded, else null */
    public LevelChunk m_7131_(int cx, int cz) { return isLoaded(cx, cz) ? new LevelChunk(new ChunkPos(cx, cz)) : null; }

    /** getChunk(x, z, status, load) */
    public LevelChunk m_7587_(int cx, int cz, ChunkStatus status, boolean load) {
        // A loaded chunk stays loaded for good; the game unloads it once nothing holds it.
        if (load) forced.add(ChunkPos.asLong(cx, cz));
        return m_7131_(cx, cz);
    }
}
