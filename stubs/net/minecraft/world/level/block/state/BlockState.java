// Stand-in for Minecraft's BlockState (stubs/, not the real game): one block with property values; equal states are one object.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(values);
    }

    public Block m_60734_() { return block; }

    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

    public boolean m_60713_(Block b) { return block == b; }

    /** is(TagKey) */
    public boolean m_204336_(TagKey<Block> tag) { return BlockTags.contains(tag, block); }

    public boolean m_60795_() { return block.properties().isAir; }

    /** canBeReplaced */
    public boolean m_247087_() { return block.properties().replaceable; }

    /** canOcclude */
    public boolean m_60815_() { return block.properties().canOcclude; }

    /** getFluidState */
    public FluidState m_60819_() { return block.properties().liquid ? FluidState.WATER : FluidState.EMPTY; }

    /** getCollisionShape */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.m_5939_(this, level, pos); }

    /** isFaceSturdy: a full collision cube holds on every face */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        // The face argument and the Z extent are ignored, so any shape spanning the cube in X and
        // Y counts as sturdy on every side. Minecraft checks the support shape of the given face.
        VoxelShape s = m_60812_(level, pos);
        return !s.m_83281_() && s.m_83288_(Direction.Axis.Y) <= 0 && s.m_83297_(Direction.Axis.Y) >= 1
                && s.m_83288_(Direction.Axis.X) <= 0 && s.m_83297_(Direction.Axis.X) >= 1;
    }

    /** getLightBlock: how much light the block stops */
    public int m_60739_(BlockGetter level, BlockPos pos) { return m_60815_() ? 15 : 0; }

    /** getLightEmission (Forge) */
    public int getLightEmission(BlockGetter level, BlockPos pos) { return block.properties().lightEmission.applyAsInt(this); }

    public int m_60791_() { return block.properties().lightEmission.applyAsInt(this); }

    /** getDestroySpeed */
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.properties().destroyTime; }

    /** getDestroyProgress: the share of the block broken per tick by that player. */
    public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
        float hardness = m_60800_(level, pos);
        if (hardness < 0) return 0.0F;
        if (hardness == 0) return 1.0F;
        // The divisor is always 30. Minecraft uses 100 when the player lacks the right tool for
        // drops, so such blocks break about 3.3 times faster here.
        return player.m_36281_(this) / hardness / 30.0F;
    }

    /** use */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    /** rotate: turns the facing with the rotation */
    public BlockState m_60717_(Rotation rotation) {
        if (m_61138_(BlockStateProperties.HORIZONTAL_FACING)) {
            return m_61124_(BlockStateProperties.HORIZONTAL_FACING, rotation.m_55954_(m_61143_(BlockStateProperties.HORIZONTAL_FACING)));
        }
        return this;
    }

    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.m_6908_().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block + ", it is not an allowed value");
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        return block.m_49965_().state(next);
    }

    @Override public String toString() { return block.id() + (values.isEmpty() ? "" : values.toString()); }
}
