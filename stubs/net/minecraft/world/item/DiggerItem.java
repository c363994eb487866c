// Stand-in for Minecraft's DiggerItem (stubs/, not the real game): a tool that breaks blocks faster.
package net.minecraft.world.item;

import net.minecraft.world.level.block.state.BlockState;

public class DiggerItem extends TieredItem {
    public DiggerItem(Tier tier, Properties properties) { super(tier, properties); }

    /**
     * Tier speed applies to any block; Minecraft gives it only to blocks the tool mines.
     */
    @Override public float m_8102_(ItemStack stack, BlockState state) { return m_43314_().m_6624_(); }
}
