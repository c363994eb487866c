/*
 * Holds the persistent state for one placed library structure: its origin and rotation, how far it
 * has grown in each direction along its length, the furthest branch row on each side, and where a
 * chest went. Each mutator ends with this.m_77762_(), and load reads back exactly the keys m_7176_
 * writes, so a saved state and its reloaded copy match field for field.
 */
package EltaVio.GroupID.presence.world;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.saveddata.SavedData;

public class InfiniteLibrarySavedData extends SavedData {
    public static final String DATA_NAME = "presence_infinite_library";

    /**
     * False until setPlaced runs; origin and rotation keep their defaults until then.
     */
    private boolean placed;
    private BlockPos origin = BlockPos.f_121853_;
    private Rotation rotation = Rotation.NONE;

    // Expansion state
    private int maxPositiveIndex;
    private int maxNegativeIndex;
    private int positiveLength;
    private int negativeLength;

    // Branch expansion
    private int maxRightRow;
    private int maxLeftRow;

    // Chest placement
    private boolean chestPlaced;
    private BlockPos chestOrigin = BlockPos.f_121853_;
    private Rotation chestRotation = Rotation.NONE;

    public boolean isPlaced() {
        return placed;
    }

    public BlockPos getOrigin() {
        return origin;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public int getMaxPositiveIndex() {
        return maxPositiveIndex;
    }

    public int getMaxNegativeIndex() {
        return maxNegativeIndex;
    }

    public int getPositiveLength() {
        return positiveLength;
    }

    public int getNegativeLength() {
        return negativeLength;
    }

    public int getMaxRightRow() {
        return maxRightRow;
    }

    public int getMaxLeftRow() {
        return maxLeftRow;
    }

    public boolean isChestPlaced() {
        return chestPlaced;
    }

    public BlockPos getChestOrigin() {
        return chestOrigin;
    }

    public Rotation getChestRotation() {
        return chestRotation;
    }

    /**
     * Starts a fresh placement: the indices, both row counters and the negative length return to
     * 0, and the positive length takes the clamped initial length. The chest fields are left as
     * they were, so a chest recorded earlier survives a re-placement.
     */
    public void setPlaced(BlockPos origin, Rotation rotation, int initialLength) {
        this.placed = true;
        this.origin = origin;
        this.rotation = rotation == null ? Rotation.NONE : rotation;
        this.maxPositiveIndex = 0;
        this.maxNegativeIndex = 0;
        // A negative initial length is clamped, e.g. -3 stores 0.
        this.positiveLength = Math.max(0, initialLength);
        this.negativeLength = 0;
        this.maxRightRow = 0;
        this.maxLeftRow = 0;
        this.m_77762_();
    }

    /**
     * Stores both values as given, with no check that they grow or agree with each other; the
     * caller owns the bookkeeping.
     */
    public void updatePositive(int newIndex, int newLength) {
        this.maxPositiveIndex = newIndex;
        this.positiveLength = newLength;
        this.m_77762_();
    }

    public void updateNegative(int newIndex, int newLength) {
        this.maxNegativeIndex = newIndex;
        this.negativeLength = newLength;
        this.m_77762_();
    }

    public void updateRightRow(int newIndex) {
        this.maxRightRow = newIndex;
        this.m_77762_();
    }

    public void updateLeftRow(int newIndex) {
        this.maxLeftRow = newIndex;
        this.m_77762_();
    }

    public void setChestPlaced(BlockPos origin, Rotation rotation) {
        this.chestPlaced = true;
        this.chestOrigin = origin == null ? BlockPos.f_121853_ : origin;
        this.chestRotation = rotation == null ? Rotation.NONE : rotation;
        this.m_77762_();
    }

    /**
     * Missing numeric keys fall back to 0 through the m_128441_ checks, so a tag lacking any of
     * them still loads.
     */
    public static InfiniteLibrarySavedData load(CompoundTag tag) {
        InfiniteLibrarySavedData data = new InfiniteLibrarySavedData();
        data.placed = tag.m_128471_("placed");
        int x = tag.m_128451_("x");
        int y = tag.m_128451_("y");
        int z = tag.m_128451_("z");
        data.origin = new BlockPos(x, y, z);
        String rot = tag.m_128461_("rotation");
        // A blank string loads as NONE; any other text must be an exact Rotation constant name, or
        // Enum.valueOf throws IllegalArgumentException and the load fails. m_7176_ writes name(),
        // which valueOf always accepts back.
        data.rotation = rot.isEmpty() ? Rotation.NONE : Rotation.valueOf(rot);

        data.maxPositiveIndex = tag.m_128441_("maxPositiveIndex") ? tag.m_128451_("maxPositiveIndex") : 0;
        data.maxNegativeIndex = tag.m_128441_("maxNegativeIndex") ? tag.m_128451_("maxNegativeIndex") : 0;
        data.positiveLength = tag.m_128441_("positiveLength") ? tag.m_128451_("positiveLength") : 0;
        data.negativeLength = tag.m_128441_("negativeLength") ? tag.m_128451_("negativeLength") : 0;

        data.maxRightRow = tag.m_128441_("maxRightRow") ? tag.m_128451_("maxRightRow") : 0;
        data.maxLeftRow = tag.m_128441_("maxLeftRow") ? tag.m_128451_("maxLeftRow") : 0;

        // Needs the key present and true; an absent key means false.
        data.chestPlaced = tag.m_128441_("chestPlaced") && tag.m_128471_("chestPlaced");
        // The chest position is replaced only when all three coordinates are present; otherwise it
        // keeps the BlockPos.f_121853_ default.
        if (tag.m_128441_("chestX") && tag.m_128441_("chestY") && tag.m_128441_("chestZ")) {
            data.chestOrigin = new BlockPos(tag.m_128451_("chestX"), tag.m_128451_("chestY"), tag.m_128451_("chestZ"));
        }
        String chestRot = tag.m_128461_("chestRotation");
        data.chestRotation = chestRot.isEmpty() ? Rotation.NONE : Rotation.valueOf(chestRot);
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("placed", placed);
        tag.m_128405_("x", origin.m_123341_());
        tag.m_128405_("y", origin.m_123342_());
        tag.m_128405_("z", origin.m_123343_());
        tag.m_128359_("rotation", rotation.name());

        tag.m_128405_("maxPositiveIndex", maxPositiveIndex);
        tag.m_128405_("maxNegativeIndex", maxNegativeIndex);
        tag.m_128405_("positiveLength", positiveLength);
        tag.m_128405_("negativeLength", negativeLength);

        tag.m_128405_("maxRightRow", maxRightRow);
        tag.m_128405_("maxLeftRow", maxLeftRow);

        // Chest coordinates are written even when chestPlaced is false, so a tag from this method
        // always passes the three-key check in load.
        tag.m_128379_("chestPlaced", chestPlaced);
        tag.m_128405_("chestX", chestOrigin.m_123341_());
        tag.m_128405_("chestY", chestOrigin.m_123342_());
        tag.m_128405_("chestZ", chestOrigin.m_123343_());
        tag.m_128359_("chestRotation", chestRotation.name());
        return tag;
    }
}
