// Stand-in for Minecraft's Items (stubs/, not the real game): the items the mod and the host use, registered by id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item f_42000_ = block(Blocks.f_50081_);
    public static final Item f_42329_ = block(Blocks.DIRT);
    public static final Item STONE = block(Blocks.STONE);
    public static final Item COBBLESTONE = block(Blocks.COBBLESTONE);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item COAL_ORE = block(Blocks.COAL_ORE);
    public static final Item IRON_ORE = block(Blocks.IRON_ORE);
    public static final Item DIAMOND_ORE = block(Blocks.DIAMOND_ORE);
    public static final Item f_42390_ = register("diamond_pickaxe", new DiggerItem(Tiers.DIAMOND, new Item.Properties().m_41503_(1561)));
    /**
     * In the game bread is food with nutrition and saturation, which is what gives its 32-tick
     * use; here only the use time is set.
     */
    public static final Item f_42406_ = register("bread", new Item(new Item.Properties().useDuration(32)));
    public static final Item f_42589_ = register("potion", new Item(new Item.Properties().m_41487_(1).useDuration(32)));
    public static final Item f_42740_ = register("shield", new Item(new Item.Properties().m_41503_(336).useDuration(72000)));

    private static Item block(Block block) { return register(block.id().m_135815_(), new BlockItem(block, new Item.Properties())); }

    private static Item register(String name, Item item) {
        if (item instanceof BlockItem b) b.m_40614_().setItem(item);
        return BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", name), item);
    }
}
