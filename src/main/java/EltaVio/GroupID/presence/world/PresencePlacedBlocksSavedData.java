/*
 * Keeps a set of positions packed to longs with m_121878_ and persists it as one long array under
 * "blocks". add and remove call m_77762_ only when the set actually changed, and load refills a
 * fresh set from the array.
 */
package EltaVio.GroupID.presence.world;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Tracks block positions placed in Presence dimensions.
 * Breaking untracked blocks in those dimensions is cancelled.
 */
public class PresencePlacedBlocksSavedData extends SavedData {
    public static final String DATA_NAME = "presence_placed_blocks";

    /**
     * Membership checks, adds and removes all go through the same m_121878_ packing, so positions
     * compare by value.
     */
    private final LongSet placed = new LongOpenHashSet();

    public boolean isPlaced(BlockPos pos) {
        return placed.contains(pos.m_121878_());
    }

    public void add(BlockPos pos) {
        // Re-adding a tracked position returns false, so no m_77762_ call is made; remove behaves
        // the same for untracked positions.
        if (placed.add(pos.m_121878_())) {
            m_77762_();
        }
    }

    public void remove(BlockPos pos) {
        if (placed.remove(pos.m_121878_())) {
            m_77762_();
        }
    }

    public static PresencePlacedBlocksSavedData load(CompoundTag tag) {
        PresencePlacedBlocksSavedData data = new PresencePlacedBlocksSavedData();
        long[] values = tag.m_128467_("blocks");
        for (long value : values) {
            data.placed.add(value);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("blocks", new LongArrayTag(placed.toLongArray()));
        return tag;
    }
}
