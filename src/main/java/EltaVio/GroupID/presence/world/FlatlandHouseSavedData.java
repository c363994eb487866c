/*
 * Persists whether the Flatland house has been placed, with its origin and rotation. setPlaced
 * records them and marks the data through m_77762_, m_7176_ writes five tag entries, and load
 * rebuilds an instance from the same keys.
 */
package EltaVio.GroupID.presence.world;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Stores one-time placement info for The Flatland house.
 */
public class FlatlandHouseSavedData extends SavedData {

    public static final String DATA_NAME = "presence_flatland_house";

    /**
     * This is false until setPlaced runs, so a new instance reports unplaced with origin f_121853_
     * and rotation NONE.
     */
    private boolean placed;
    private BlockPos origin = BlockPos.f_121853_;
    private Rotation rotation = Rotation.NONE;

    public FlatlandHouseSavedData() {}

    public boolean isPlaced() {
        return placed;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public void setPlaced(BlockPos origin, Rotation rotation) {
        this.placed = true;
        this.origin = origin;
        // A null rotation is stored as NONE, so m_7176_ never calls name() on null.
        this.rotation = rotation != null ? rotation : Rotation.NONE;
        this.m_77762_();
    }

    public static FlatlandHouseSavedData load(CompoundTag tag) {
        FlatlandHouseSavedData data = new FlatlandHouseSavedData();
        data.placed = tag.m_128471_("placed");
        int x = tag.m_128451_("x");
        int y = tag.m_128451_("y");
        int z = tag.m_128451_("z");
        data.origin = new BlockPos(x, y, z);

        String rot = tag.m_128461_("rotation");
        // An empty string maps to NONE. Any other value must be a Rotation constant name such as
        // CLOCKWISE_90, or valueOf throws IllegalArgumentException.
        data.rotation = rot.isEmpty() ? Rotation.NONE : Rotation.valueOf(rot);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("placed", placed);
        tag.m_128405_("x", origin.m_123341_());
        tag.m_128405_("y", origin.m_123342_());
        tag.m_128405_("z", origin.m_123343_());
        // The enum name written here is what valueOf in load parses back.
        tag.m_128359_("rotation", rotation.name());
        return tag;
    }
}
