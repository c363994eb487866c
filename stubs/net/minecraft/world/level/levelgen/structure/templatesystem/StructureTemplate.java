// Stand-in for Minecraft's StructureTemplate (stubs/, not the real game): blocks read from a structure .nbt, placed with
// rotation about the origin, processors applied, and block entity data loaded.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructureTemplate {
    public record BlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {}

    private final List<BlockInfo> blocks = new ArrayList<>();
    private Vec3i size = Vec3i.f_123288_;

    /** load: size, palette and blocks of a structure file */
    public void m_248658_(CompoundTag tag) {
        blocks.clear();
        ListTag sizeTag = tag.m_128437_("size", 3);
        size = new Vec3i(sizeTag.m_128763_(0), sizeTag.m_128763_(1), sizeTag.m_128763_(2));
        // Only the single "palette" list is read here; the game also reads "palettes" and
        // "entities".
        ListTag paletteTag = tag.m_128437_("palette", 10);
        List<BlockState> palette = new ArrayList<>();
        for (Tag t : paletteTag) palette.add(NbtUtils.readBlockState((CompoundTag) t));
        for (Tag t : tag.m_128437_("blocks", 10)) {
            CompoundTag b = (CompoundTag) t;
            ListTag p = b.m_128437_("pos", 3);
            blocks.add(new BlockInfo(new BlockPos(p.m_128763_(0), p.m_128763_(1), p.m_128763_(2)), palette.get(b.m_128451_("state")),
                    b.m_128441_("nbt") ? b.m_128469_("nbt") : null));
        }
    }

    public List<BlockInfo> blocks() { return blocks; }

    /** getSize */
    public Vec3i m_163801_() { return size; }

    /** getBoundingBox: the template's corners turned by the rotation about its origin, then moved to pos. */
    public BoundingBox m_74633_(StructurePlaceSettings settings, BlockPos pos) {
        BlockPos a = settings.m_74404_().rotate(BlockPos.f_121853_);
        BlockPos b = settings.m_74404_().rotate(new BlockPos(size.m_123341_() - 1, size.m_123342_() - 1, size.m_123343_() - 1));
        return BoundingBox.fromCorners(a.m_121955_(pos), b.m_121955_(pos));
    }

    /** placeInWorld: false when the template holds no blocks */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos pos, BlockPos pivot, StructurePlaceSettings settings, RandomSource random, int flags) {
        if (blocks.isEmpty()) return false;
        for (BlockInfo info : blocks) {
            if (!settings.m_74411_().stream().allMatch(p -> p.keeps(info.state()))) continue;
            BlockPos at = settings.m_74404_().rotate(info.pos()).m_121955_(pos);
            BlockState state = info.state().m_60717_(settings.m_74404_());
            level.m_7731_(at, state, flags);
            if (info.nbt() != null) {
                BlockEntity be = level.m_7702_(at);
                if (be != null) be.m_142466_(info.nbt());
            }
        }
        return true;
    }
}
