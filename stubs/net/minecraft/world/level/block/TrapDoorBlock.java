// Stand-in for Minecraft's TrapDoorBlock (stubs/, not the real game): opens and closes on use (iron ones only by redstone).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class TrapDoorBlock extends OpenableBlock {
    public static final BooleanProperty f_57514_ = BlockStateProperties.OPEN;

    /**
     * States carry only FACING and OPEN, not the HALF, POWERED and WATERLOGGED of Minecraft's
     * trapdoor.
     */
    public TrapDoorBlock(Properties properties, boolean openByHand) { super(properties, openByHand); }
}
