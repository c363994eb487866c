// Stand-in for Minecraft's TreeFeatures (stubs/, not the real game): the keys of the spruce and pine trees.
package net.minecraft.data.worldgen.features;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class TreeFeatures {
    public static final ResourceKey<ConfiguredFeature<?, ?>> f_195127_ = ResourceKey.m_135785_(Registries.f_256911_, new ResourceLocation("minecraft", "spruce"));
    public static final ResourceKey<ConfiguredFeature<?, ?>> f_195128_ = ResourceKey.m_135785_(Registries.f_256911_, new ResourceLocation("minecraft", "pine"));
}
