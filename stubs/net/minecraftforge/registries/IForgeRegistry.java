// Stand-in for Forge's IForgeRegistry (stubs/, not the real Forge): a registry seen through Forge's names.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class IForgeRegistry<T> {
    private final Registry<T> registry;

    public IForgeRegistry(Registry<T> registry) { this.registry = registry; }

    public ResourceKey<? extends Registry<T>> getRegistryKey() { return registry.key(); }

    public Registry<T> registry() { return registry; }

    public ResourceLocation getKey(T value) { return registry.m_7981_(value); }

    public T getValue(ResourceLocation id) { return registry.m_7745_(id); }

    public boolean containsKey(ResourceLocation id) { return registry.m_7745_(id) != null; }

    public T register(ResourceLocation id, T value) { return registry.register(id, value); }
}
