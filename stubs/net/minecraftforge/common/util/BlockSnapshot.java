// Stand-in for Forge's BlockSnapshot (stubs/, not the real Forge): a block position in a level, with its state then.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final ResourceKey<Level> dim;
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    private BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, BlockState state) {
        this.dim = dim;
        this.level = level;
        this.pos = pos.m_7949_();
        this.state = state;
    }

    /**
     * Records no block entity data, unlike Forge's snapshot, which also saves the block entity's
     * NBT.
     */
    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) { return new BlockSnapshot(dim, level, pos, level.m_8055_(pos)); }

    public BlockPos getPos() { return pos; }

    public LevelAccessor getLevel() { return level; }

    public BlockState getReplacedBlock() { return state; }

    public BlockState getCurrentBlock() { return level.m_8055_(pos); }
}
