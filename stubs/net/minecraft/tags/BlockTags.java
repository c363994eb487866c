// Stand-in for Minecraft's BlockTags (stubs/, not the real game): the block tags the mod checks, with their members.
package net.minecraft.tags;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13082_ = create("climbable");
    public static final TagKey<Block> f_144274_ = create("dirt");
    public static final TagKey<Block> f_13029_ = create("sand");
    public static final TagKey<Block> f_13061_ = create("base_stone_overworld");
    public static final TagKey<Block> f_198156_ = create("terracotta");

    /** Members by the block id's path; forge:ores holds every *_ore block. */
    private static final Map<ResourceLocation, Predicate<String>> MEMBERS = Map.of(
            f_13082_.location(), p -> p.equals("ladder") || p.endsWith("vines") || p.equals("vine") || p.equals("scaffolding"),
            f_144274_.location(), p -> p.equals("dirt") || p.equals("grass_block") || p.equals("coarse_dirt") || p.equals("podzol") || p.equals("rooted_dirt") || p.equals("mud"),
            f_13029_.location(), p -> p.equals("sand") || p.equals("red_sand") || p.equals("suspicious_sand"),
            f_13061_.location(), p -> p.equals("stone") || p.equals("granite") || p.equals("diorite") || p.equals("andesite") || p.equals("tuff") || p.equals("deepslate"),
            f_198156_.location(), p -> p.endsWith("terracotta") && !p.endsWith("glazed_terracotta"),
            new ResourceLocation("forge", "ores"), p -> p.endsWith("_ore"));

    private BlockTags() {}

    private static TagKey<Block> create(String name) { return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", name)); }

    /**
     * Membership here is a fixed test on the id's path, not loaded from tag data; a tag not listed
     * holds nothing.
     */
    public static boolean contains(TagKey<Block> tag, Block block) {
        Predicate<String> members = MEMBERS.get(tag.location());
        ResourceLocation id = block.id();
        return members != null && id != null && members.test(id.m_135815_());
    }
}
