// Stand-in for Minecraft's Blocks (stubs/, not the real game): the block types the mod and the host use, registered by id.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.m_284310_().air()));
    public static final Block CAVE_AIR = register("cave_air", new Block(Properties.m_284310_().air()));
    public static final Block STONE = register("stone", new Block(Properties.m_284310_()));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.m_284310_().m_60978_(0.6F)));
    public static final Block DIRT = register("dirt", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.m_284310_().m_60978_(-1.0F)));
    public static final Block SAND = register("sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block WATER = register("water", new Block(liquid()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.m_284310_().m_60978_(2.0F)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.m_284310_().m_60978_(2.0F)));
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(Properties.m_284310_().m_60978_(2.0F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.m_284310_().m_60978_(2.0F)));
    /**
     * These doors have only FACING and OPEN here. Minecraft's doors also carry half, hinge and
     * powered properties, so both halves of a door share one state in this stub.
     */
    public static final Block OAK_DOOR = register("oak_door", new DoorBlock(Properties.m_284310_().m_60978_(3.0F), true));
    public static final Block IRON_DOOR = register("iron_door", new DoorBlock(Properties.m_284310_().m_60978_(5.0F), false));
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new TrapDoorBlock(Properties.m_284310_().m_60978_(3.0F), true));
    public static final Block OAK_FENCE_GATE = register("oak_fence_gate", new FenceGateBlock(Properties.m_284310_().m_60978_(2.0F), true));
    /**
     * This ladder has no collision and is a plain facing block. Minecraft's ladder keeps a thin
     * collision box along its wall.
     */
    public static final Block LADDER = register("ladder", new HorizontalDirectionalBlock(Properties.m_284310_().m_60910_().m_60978_(0.4F)));
    public static final Block COAL_ORE = register("coal_ore", new Block(Properties.m_284310_().m_60978_(3.0F)));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.m_284310_().m_60978_(3.0F)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.m_284310_().m_60978_(3.0F)));
    public static final Block RED_BED = register("red_bed", new HorizontalDirectionalBlock(Properties.m_284310_().m_60955_().m_60978_(0.2F)));
    public static final Block f_49994_ = register("gravel", new Block(Properties.m_284310_().m_60978_(0.6F)));
    public static final Block f_50129_ = register("clay", new Block(Properties.m_284310_().m_60978_(0.6F)));
    public static final Block f_50127_ = register("snow_block", new Block(Properties.m_284310_().m_60978_(0.2F)));
    public static final Block f_50125_ = register("snow", new SnowLayerBlock(Properties.m_284310_().m_60978_(0.1F).m_280170_()));
    public static final Block f_50134_ = register("netherrack", new Block(Properties.m_284310_().m_60978_(0.4F)));
    public static final Block f_50135_ = register("soul_sand", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_50136_ = register("soul_soil", new Block(Properties.m_284310_().m_60978_(0.5F)));
    public static final Block f_50730_ = register("blackstone", new Block(Properties.m_284310_()));
    public static final Block f_50137_ = register("basalt", new Block(Properties.m_284310_().m_60978_(1.25F)));
    public static final Block f_50259_ = register("end_stone", new Block(Properties.m_284310_().m_60978_(3.0F)));
    public static final Block f_50078_ = register("bookshelf", new Block(Properties.m_284310_().m_60978_(1.5F)));
    public static final Block f_50087_ = register("chest", new HorizontalDirectionalBlock(Properties.m_284310_().m_60955_().m_60978_(2.5F)));
    public static final Block f_50325_ = register("trapped_chest", new HorizontalDirectionalBlock(Properties.m_284310_().m_60955_().m_60978_(2.5F)));
    public static final Block f_50051_ = register("spruce_leaves", new Block(Properties.m_284310_().m_60955_().m_60978_(0.2F)));
    public static final Block f_50677_ = register("structure_block", new Block(Properties.m_284310_().m_60978_(-1.0F)));
    public static final Block f_50081_ = register("torch", light(14));
    public static final Block f_50082_ = register("wall_torch", light(14));
    public static final Block f_50139_ = register("soul_torch", light(10));
    public static final Block f_50140_ = register("soul_wall_torch", light(10));
    public static final Block f_50681_ = register("lantern", new Block(Properties.m_284310_().m_60955_().m_60953_(s -> 15)));
    public static final Block f_50682_ = register("soul_lantern", new Block(Properties.m_284310_().m_60955_().m_60953_(s -> 10)));
    /**
     * Campfires give fixed light whatever their state. In Minecraft they give light only while
     * lit.
     */
    public static final Block f_50683_ = register("campfire", new Block(Properties.m_284310_().m_60955_().m_60953_(s -> 15)));
    public static final Block f_50684_ = register("soul_campfire", new Block(Properties.m_284310_().m_60955_().m_60953_(s -> 10)));
    public static final Block f_50141_ = register("glowstone", new Block(Properties.m_284310_().m_60953_(s -> 15).m_60978_(0.3F)));
    public static final Block f_50701_ = register("shroomlight", new Block(Properties.m_284310_().m_60953_(s -> 15)));
    public static final Block f_50386_ = register("sea_lantern", new Block(Properties.m_284310_().m_60953_(s -> 15).m_60978_(0.3F)));

    private static Properties liquid() {
        Properties p = Properties.m_284310_().m_60910_().m_280170_().m_60978_(100.0F);
        p.liquid = true;
        return p;
    }

    private static Block light(int level) { return new Block(Properties.m_284310_().m_60910_().m_60966_().m_60953_(s -> level)); }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(new ResourceLocation("minecraft", name), block);
    }

    /** The block of an id; an id the host doesn't list becomes a plain full block, as templates may name any block. */
    public static Block byId(ResourceLocation id) {
        // Minecraft's block registry has a default, so an id it lacks gives air and nothing is
        // added. This stub registers a new block under that id instead, and later lookups return
        // that same block.
        Block b = BuiltInRegistries.BLOCK.m_7745_(id);
        if (b != null) return b;
        String path = id.m_135815_();
        Properties p = Properties.m_284310_();
        if (path.endsWith("_leaves") || path.contains("glass") || path.endsWith("_slab") || path.endsWith("_stairs")) p.m_60955_();
        if (path.endsWith("_carpet") || path.endsWith("_sapling") || path.equals("grass") || path.endsWith("_button") || path.endsWith("_sign")) p.m_60910_().m_280170_();
        if (path.endsWith("_door")) return BuiltInRegistries.BLOCK.register(id, new DoorBlock(p, !path.startsWith("iron")));
        if (path.endsWith("_trapdoor")) return BuiltInRegistries.BLOCK.register(id, new TrapDoorBlock(p, !path.startsWith("iron")));
        if (path.endsWith("_fence_gate")) return BuiltInRegistries.BLOCK.register(id, new FenceGateBlock(p, true));
        return BuiltInRegistries.BLOCK.register(id, new Block(p));
    }
}
