// Stand-in for Minecraft's ServerPlayerGameMode (stubs/, not the real game): breaking blocks through Forge's BreakEvent,
// and using items on blocks, placing block items through the place event (the multi-place event for a door, which
// takes the block above too, or a bed, which takes the block ahead).
package net.minecraft.server.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType m_9290_() { return gameMode; }

    void setGameMode(GameType type) { gameMode = type; }

    /** destroyBlock: posts BreakEvent first; a canceled break leaves the block. */
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        return level.m_7471_(pos, false);
    }

    /** useItemOn: the block's own use first (unless sneaking), then a block item places against the face. */
    public InteractionResult m_7179_(ServerPlayer p, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockState clicked = level.m_8055_(hit.m_82425_());
        if (!p.m_6144_()) {
            InteractionResult used = clicked.m_60664_(level, p, hand, hit);
            if (used.m_19077_()) return used;
        }
        if (!(stack.m_41720_() instanceof BlockItem item) || stack.m_41619_()) return InteractionResult.PASS;
        BlockPos at = clicked.m_247087_() ? hit.m_82425_() : hit.m_82425_().m_121945_(hit.m_82434_());
        BlockState old = level.m_8055_(at);
        if (!old.m_247087_()) return InteractionResult.FAIL;
        // Always the default state; the game asks the block for its placement state.
        BlockState placed = item.m_40614_().m_49966_();
        if (!placed.m_60812_(level, at).m_83281_()) {
            for (var e : ((ServerLevel) level).m_6907_()) {
                if (e.m_20191_().m_82381_(new AABB(at))) return InteractionResult.FAIL;
            }
        }
        BlockPos other = placed.m_60734_() instanceof DoorBlock ? at.m_7494_()
                : placed.m_60734_().id().m_135815_().endsWith("_bed") ? at.m_121945_(p.m_6350_()) : null;
        BlockState otherOld = other == null ? null : level.m_8055_(other);
        if (otherOld != null && !otherOld.m_247087_()) return InteractionResult.FAIL;
        if (!level.m_7731_(at, placed, 11)) return InteractionResult.FAIL;
        // Both blocks get the same state; the game sets the door's upper half or the bed's head.
        if (other != null) level.m_7731_(other, placed, 11);
        BlockSnapshot snapshot = BlockSnapshot.create(level.m_46472_(), level, at);
        if (MinecraftForge.EVENT_BUS.post(other == null ? new BlockEvent.EntityPlaceEvent(snapshot, clicked, p)
                : new BlockEvent.EntityMultiPlaceEvent(List.of(snapshot, BlockSnapshot.create(level.m_46472_(), level, other)), clicked, p))) {
            level.m_7731_(at, old, 11);
            if (other != null) level.m_7731_(other, otherOld, 11);
            return InteractionResult.FAIL;
        }
        if (gameMode != GameType.CREATIVE) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
