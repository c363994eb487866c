// Stand-in for Minecraft's LongArrayTag (stubs/, not the real game).
package net.minecraft.nbt;

public class LongArrayTag extends ValueTag {
    public LongArrayTag(long[] values) { super((byte) 12, values); }
}
