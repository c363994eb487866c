// Stand-in for Minecraft's NbtUtils (stubs/, not the real game): a block state as {Name, Properties}, as structure files
// and saved levels keep it.
package net.minecraft.nbt;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {}

    /** readBlockState: properties the block doesn't have, or values it doesn't allow, are left at their defaults. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState readBlockState(CompoundTag tag) {
        Block block = Blocks.byId(new ResourceLocation(tag.m_128461_("Name")));
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (Property<?> p : block.m_49965_().m_61092_()) {
            if (props.m_128441_(p.m_61708_())) {
                var v = p.m_6215_(props.m_128461_(p.m_61708_()));
                if (v.isPresent()) state = state.m_61124_((Property) p, (Comparable) v.get());
            }
        }
        return state;
    }

    /** writeBlockState */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", state.m_60734_().id().toString());
        CompoundTag props = new CompoundTag();
        state.m_61148_().forEach((p, v) -> props.m_128359_(p.m_61708_(), ((Property) p).m_6940_((Comparable) v)));
        if (!props.m_128456_()) tag.m_128365_("Properties", props);
        return tag;
    }
}
