// Stand-in for Minecraft's StructureProcessor (stubs/, not the real game): a filter over a template's blocks.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.world.level.block.state.BlockState;

public abstract class StructureProcessor {
    /** Whether a block of the template is placed. */
    public abstract boolean keeps(BlockState state);
}
