// Stand-in for Minecraft's CreativeModeTabs (stubs/, not the real game): the keys of the vanilla tabs.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only four tabs exist here; the game has more, among them natural blocks and redstone blocks.
 */
public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> f_256797_ = key("combat");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> FOOD_AND_DRINKS = key("food_and_drinks");

    public static List<ResourceKey<CreativeModeTab>> all() { return List.of(BUILDING_BLOCKS, f_256797_, TOOLS_AND_UTILITIES, FOOD_AND_DRINKS); }

    private static ResourceKey<CreativeModeTab> key(String name) { return ResourceKey.m_135785_(Registries.CREATIVE_MODE_TAB, new ResourceLocation("minecraft", name)); }
}
