// Stand-in for Minecraft's tree features (stubs/, not the real game): a plain spruce, a spruce log trunk with a cone of
// spruce leaves, on a solid block with room above.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class TreeFeature extends Feature<NoneFeatureConfiguration> {
    private final int height;
    private final int crownRadius;

    /**
     * Takes no settings, unlike the game's TreeFeature, whose trunk, foliage and decorators come
     * from a TreeConfiguration.
     */
    public TreeFeature(int height, int crownRadius) {
        super(NoneFeatureConfiguration.f_67815_);
        this.height = height;
        this.crownRadius = crownRadius;
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> ctx) {
        WorldGenLevel level = ctx.m_159774_();
        BlockPos origin = ctx.m_159777_();
        if (!level.m_8055_(origin.m_7495_()).m_60783_(level, origin.m_7495_(), net.minecraft.core.Direction.UP)) return false;
        for (int y = 0; y <= height; y++) {
            if (!level.m_8055_(origin.m_6630_(y)).m_247087_()) return false;
        }
        for (int y = 2; y <= height; y++) {
            int r = Math.max(0, Math.min(crownRadius, (height - y + 1) / 2));
            for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                if (Math.abs(dx) + Math.abs(dz) > r + 1) continue;
                BlockPos p = origin.m_7918_(dx, y, dz);
                if (level.m_8055_(p).m_247087_()) level.m_7731_(p, Blocks.f_50051_.m_49966_(), 3);
            }
        }
        level.m_7731_(origin.m_6630_(height + 1), Blocks.f_50051_.m_49966_(), 3);
        for (int y = 0; y < height; y++) level.m_7731_(origin.m_6630_(y), Blocks.SPRUCE_LOG.m_49966_(), 3);
        return true;
    }
}
