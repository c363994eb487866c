// Stand-in for Minecraft's BuiltInRegistries (stubs/, not the real game): the game's fixed registries, filled at start.
package net.minecraft.core.registries;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;

public class BuiltInRegistries {
    public static final Registry<SoundEvent> f_256894_ = new Registry<>(Registries.f_256840_);
    public static final Registry<Block> BLOCK = new Registry<>(Registries.f_256747_);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<Feature<?>> FEATURE = new Registry<>(Registries.FEATURE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE);

    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = Map.of(
            Registries.f_256840_, f_256894_, Registries.f_256747_, BLOCK, Registries.ITEM, ITEM,
            Registries.FEATURE, FEATURE, Registries.BLOCK_ENTITY_TYPE, BLOCK_ENTITY_TYPE);

    /** The registry of a key, or null for one the host keeps elsewhere. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) { return (Registry<T>) BY_KEY.get(key); }
}
