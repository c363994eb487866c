// Stand-in for Minecraft's DoorBlock (stubs/, not the real game): opens and closes on use (iron ones only by redstone).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DoorBlock extends OpenableBlock {
    public static final BooleanProperty f_52727_ = BlockStateProperties.OPEN;

    /**
     * States carry only FACING and OPEN, not the HALF, HINGE and POWERED of Minecraft's door.
     */
    public DoorBlock(Properties properties, boolean openByHand) { super(properties, openByHand); }
}
