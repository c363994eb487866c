// Stand-in for Minecraft's Registry (stubs/, not the real game): a keyed map of registered values.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Writes have no freeze check, and a repeated id replaces its entry; wrapAsHolder always makes a
 * new reference, where the game returns the registered holder.
 */
public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T register(ResourceLocation id, T value) {
        byId.put(id, new Holder.Reference<>(value));
        byValue.put(value, id);
        return value;
    }

    /** getHolder */
    public Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) { return Optional.ofNullable(byId.get(key.m_135782_())); }

    /** wrapAsHolder */
    public Holder<T> m_263177_(T value) { return new Holder.Reference<>(value); }

    /** get */
    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> h = byId.get(id);
        return h == null ? null : h.m_203334_();
    }

    /** getKey */
    public ResourceLocation m_7981_(T value) { return byValue.get(value); }

    public Map<ResourceLocation, T> entries() {
        Map<ResourceLocation, T> out = new LinkedHashMap<>();
        byId.forEach((k, v) -> out.put(k, v.m_203334_()));
        return out;
    }
}
