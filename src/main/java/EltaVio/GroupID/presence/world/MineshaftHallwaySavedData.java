/*
 * Holds one hallway record: whether it is placed, its origin, its rotation, and how far it reaches
 * on the positive and negative side. It persists that record under DATA_NAME. setPlaced starts a
 * record, and the two update methods each change one length. Every mutator ends with m_77762_, and
 * m_7176_ writes each field under the same key that load reads back.
 */
package EltaVio.GroupID.presence.world;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Stores the hallway origin, direction and lengths so it can be extended later.
 */
public class MineshaftHallwaySavedData extends SavedData {
    public static final String DATA_NAME = "presence_mineshaft_hallway";

    /**
     * False until setPlaced runs; load restores it from the "placed" key.
     */
    private boolean placed;
    private BlockPos origin = BlockPos.f_121853_;
    private Rotation rotation = Rotation.NONE;
    private int positiveLength;
    private int negativeLength;

    public boolean isPlaced() {
        return placed;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public int getPositiveLength() {
        return positiveLength;
    }

    public int getNegativeLength() {
        return negativeLength;
    }

    public void setPlaced(BlockPos origin, Rotation rotation, int initialLength) {
        this.placed = true;
        this.origin = origin;
        // A null rotation is stored as NONE, so m_7176_ can always call name() on it.
        this.rotation = rotation != null ? rotation : Rotation.NONE;
        // Negative starting lengths clamp to 0 (for example, -3 becomes 0), and the negative side
        // always restarts at 0 here.
        this.positiveLength = Math.max(0, initialLength);
        this.negativeLength = 0;
        m_77762_();
    }

    /**
     * Stores the value exactly as given, with none of the clamping setPlaced applies.
     */
    public void updatePositive(int newLength) {
        this.positiveLength = newLength;
        m_77762_();
    }

    public void updateNegative(int newLength) {
        this.negativeLength = newLength;
        m_77762_();
    }

    public static MineshaftHallwaySavedData load(CompoundTag tag) {
        MineshaftHallwaySavedData data = new MineshaftHallwaySavedData();
        data.placed = tag.m_128471_("placed");
        int x = tag.m_128451_("x");
        int y = tag.m_128451_("y");
        int z = tag.m_128451_("z");
        data.origin = new BlockPos(x, y, z);
        String rot = tag.m_128461_("rotation");
        // An empty string maps to NONE; any other text must be an exact Rotation constant name, as
        // m_7176_ writes it, or valueOf throws IllegalArgumentException.
        data.rotation = rot.isEmpty() ? Rotation.NONE : Rotation.valueOf(rot);
        // When the m_128441_ check on the key fails, the length is set to 0 instead of being read.
        data.positiveLength = tag.m_128441_("positiveLength") ? tag.m_128451_("positiveLength") : 0;
        data.negativeLength = tag.m_128441_("negativeLength") ? tag.m_128451_("negativeLength") : 0;
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("placed", placed);
        tag.m_128405_("x", origin.m_123341_());
        tag.m_128405_("y", origin.m_123342_());
        tag.m_128405_("z", origin.m_123343_());
        tag.m_128359_("rotation", rotation.name());
        tag.m_128405_("positiveLength", positiveLength);
        tag.m_128405_("negativeLength", negativeLength);
        return tag;
    }
}
