// Stand-in for Minecraft's FenceGateBlock (stubs/, not the real game): opens and closes on use (iron ones only by redstone).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class FenceGateBlock extends OpenableBlock {
    public static final BooleanProperty f_53341_ = BlockStateProperties.OPEN;

    /**
     * States carry only FACING and OPEN, not the POWERED and IN_WALL of Minecraft's gate.
     */
    public FenceGateBlock(Properties properties, boolean openByHand) { super(properties, openByHand); }
}
