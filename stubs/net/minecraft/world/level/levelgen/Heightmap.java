// Stand-in for Minecraft's Heightmap (stubs/, not the real game): which blocks count for a column's height.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG, WORLD_SURFACE, OCEAN_FLOOR_WG, OCEAN_FLOOR, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES;

        /** Whether a block counts for this heightmap. */
        public boolean counts(BlockState state) {
            if (state.m_60795_()) return false;
            boolean blocksMotion = !state.m_60812_(null, null).m_83281_() || !state.m_60819_().m_76178_();
            return switch (this) {
                case WORLD_SURFACE_WG, WORLD_SURFACE -> true;
                case OCEAN_FLOOR_WG, OCEAN_FLOOR -> !state.m_60812_(null, null).m_83281_();
                case MOTION_BLOCKING -> blocksMotion;
                // Leaves are found here by an id ending in "_leaves", not by the game's
                // LeavesBlock class.
                case MOTION_BLOCKING_NO_LEAVES -> blocksMotion && !state.m_60734_().id().m_135815_().endsWith("_leaves");
            };
        }
    }
}
