/*
 * LEVEL is an integer state property declared for this block with a default of 15, and a lambda
 * passed to the block properties reads LEVEL from the state, so a placed block's LEVEL decides
 * that per-state value. Each placed block gets a DynamicLightBlockEntity, and on the server the
 * ticker hands every tick to DynamicLightBlockEntity.serverTick; clients get no ticker.
 */
package EltaVio.GroupID.presence.world.block;

import EltaVio.GroupID.presence.Presence;
import EltaVio.GroupID.presence.world.block.entity.DynamicLightBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Invisible light the FalsePlayer leaves where it holds its torch: no collision, replaced by
 * anything, and as bright as its LEVEL. Its block entity removes it when its time runs out.
 */
public class DynamicLightBlock extends Block implements EntityBlock {
    /**
     * Values run from 1 to 15, the same range as Config.falsePlayerDynamicLightLevel.
     */
    public static final IntegerProperty LEVEL = IntegerProperty.m_61631_("level", 1, 15);

    public DynamicLightBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_60910_().m_60966_().m_280170_().m_222994_().m_60953_(state -> state.m_61143_(LEVEL)));
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(LEVEL, 15));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LEVEL);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DynamicLightBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Expiry is decided on the server only.
        if (level.f_46443_ || type != Presence.DYNAMIC_LIGHT_BLOCK_ENTITY.get()) return null;
        // The unchecked cast holds because the check above lets only DYNAMIC_LIGHT_BLOCK_ENTITY
        // through, whose instances are DynamicLightBlockEntity; the ServerLevel cast relies on the
        // same check having already returned null for non-server levels.
        return (BlockEntityTicker<T>) (BlockEntityTicker<DynamicLightBlockEntity>) (lvl, pos, st, be) -> DynamicLightBlockEntity.serverTick((ServerLevel) lvl, pos, st, be);
    }
}
