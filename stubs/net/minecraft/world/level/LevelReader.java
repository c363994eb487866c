// Stand-in for Minecraft's LevelReader (stubs/, not the real game): height range and heightmaps over a BlockGetter.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    int m_141937_();

    int m_151558_();

    /** getHeight(type, x, z): one above the highest block of that kind, or the bottom of the level. */
    int m_6924_(Heightmap.Types type, int x, int z);

    /** getHeightmapPos */
    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }
}
