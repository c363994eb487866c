// Stand-in for Minecraft's SnowLayerBlock (stubs/, not the real game): 1-8 layers; collision is one layer lower than the snow.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * This snow never melts and never checks its support, unlike Minecraft's snow layer.
 */
public class SnowLayerBlock extends Block {
    public static final IntegerProperty f_56581_ = BlockStateProperties.LAYERS;

    public SnowLayerBlock(Properties properties) { super(properties.m_60955_()); }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_56581_); }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos) {
        int layers = state.m_61143_(f_56581_);
        return layers <= 1 ? Shapes.m_83040_() : Shapes.m_83048_(0, 0, 0, 1, (layers - 1) / 8.0, 1);
    }
}
