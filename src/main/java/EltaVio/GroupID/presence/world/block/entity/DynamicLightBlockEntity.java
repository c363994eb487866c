package EltaVio.GroupID.presence.world.block.entity;

import EltaVio.GroupID.presence.Presence;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class DynamicLightBlockEntity extends BlockEntity {

    private static final String NBT_EXPIRES_AT = "expiresAt";

    /** Absolute game time when this light should disappear (serverside). 0 = no timer. */
    private long expiresAt = 0L;

    public DynamicLightBlockEntity(BlockPos pos, BlockState state) {
        super(Presence.DYNAMIC_LIGHT_BLOCK_ENTITY.get(), pos, state);
    }

    /** Serverside: set/refresh the expiration (game time in ticks, absolute). */
    public void refresh(long gameTime, int ttlTicks) {
        // Math.max keeps the timer at least one tick ahead, so a zero or negative ttl never yields
        // an already-expired or zero (no timer) value. Example: gameTime 1000, ttl 0 gives 1001.
        long next = gameTime + Math.max(1, ttlTicks);
        // Only a changed expiry is stored and marked dirty, so repeated refreshes within one tick
        // cost no extra save.
        if (next != this.expiresAt) {
            this.expiresAt = next;
            this.m_6596_();
        }
    }

    /** Serverside tick: remove block when expired. */
    public static void serverTick(ServerLevel level, BlockPos pos, BlockState state, DynamicLightBlockEntity be) {
        // Zero or below means no timer, so the block stays until removed elsewhere.
        if (be.expiresAt <= 0L) return;
        if (level.m_46467_() >= be.expiresAt) {
            // Remove the block after its timer ends
            level.m_7471_(pos, false);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128356_(NBT_EXPIRES_AT, this.expiresAt);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without the key reads back as 0, which means no timer.
        this.expiresAt = tag.m_128454_(NBT_EXPIRES_AT);
    }
}
