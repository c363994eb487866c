// Stand-in for Minecraft's ChunkGenerator (stubs/, not the real game): a flat generator, layers bottom up from the level's floor.
package net.minecraft.world.level.chunk;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public class ChunkGenerator {
    private final List<BlockState> layers;

    public ChunkGenerator(List<BlockState> layers) { this.layers = List.copyOf(layers); }

    public List<BlockState> layers() { return layers; }
}
