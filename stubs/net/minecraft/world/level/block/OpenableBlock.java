// Stand-in helper for Minecraft's doors, trapdoors and gates (stubs/, not the real game): OPEN toggles on use; closed it blocks, open it lets through.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class OpenableBlock extends HorizontalDirectionalBlock {
    private final boolean openByHand;

    public OpenableBlock(Properties properties, boolean openByHand) {
        super(properties.m_60955_());
        this.openByHand = openByHand;
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_, BlockStateProperties.OPEN);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!openByHand) return InteractionResult.PASS;
        level.m_7731_(pos, state.m_61124_(BlockStateProperties.OPEN, !state.m_61143_(BlockStateProperties.OPEN)), 10);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos) {
        // Open means no collision and closed means a full cube. Minecraft's doors and trapdoors
        // are thin panels either way, and a closed fence gate there is 1.5 blocks tall.
        return state.m_61143_(BlockStateProperties.OPEN) ? Shapes.m_83040_() : Shapes.m_83144_();
    }
}
