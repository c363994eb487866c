// Stand-in for Minecraft's BlockBehaviour (stubs/, not the real game): a block's physical settings and default reactions.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    /** use: what right-clicking the block does */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** getCollisionShape */
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos) {
        return properties.hasCollision ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    public static class Properties {
        public boolean hasCollision = true;
        public boolean canOcclude = true;
        public boolean isAir;
        public boolean replaceable;
        public boolean liquid;
        /**
         * Minecraft leaves destroy time at 0 until strength is called, so a block with no strength
         * breaks instantly there but takes 1.5 here.
         */
        public float destroyTime = 1.5F;
        public ToIntFunction<BlockState> lightEmission = s -> 0;

        /** of */
        public static Properties m_284310_() { return new Properties(); }

        /** noCollission */
        public Properties m_60910_() {
            hasCollision = false;
            canOcclude = false;
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            canOcclude = false;
            return this;
        }

        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> emission) {
            lightEmission = emission;
            return this;
        }

        /** strength */
        public Properties m_60978_(float time) {
            destroyTime = time;
            return this;
        }

        /** instabreak */
        public Properties m_60966_() { return m_60978_(0.0F); }

        /** replaceable */
        public Properties m_280170_() {
            replaceable = true;
            return this;
        }

        /** air: no collision, replaced by anything */
        public Properties air() {
            // Minecraft's air() sets only isAir, and its air blocks call replaceable and
            // noCollission themselves.
            isAir = true;
            replaceable = true;
            return m_60910_();
        }

        /** noLootTable */
        public Properties m_222994_() { return this; }
    }
}
