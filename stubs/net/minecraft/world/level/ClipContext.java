// Stand-in for Minecraft's ClipContext (stubs/, not the real game): a ray with the shapes it stops at.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;

    /**
     * Fluid and entity are ignored, though Minecraft uses them for fluid hits.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
    }

    public Vec3 m_45702_() { return from; }

    public Vec3 m_45693_() { return to; }

    /** The shape the ray meets in that block: collision shapes, or the whole cube for any solid outline. */
    public VoxelShape shape(BlockState state, BlockGetter level, BlockPos pos) {
        if (block == Block.COLLIDER) return state.m_60812_(level, pos);
        return state.m_60795_() || state.m_60819_().m_76178_() == false ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY
    }
}
