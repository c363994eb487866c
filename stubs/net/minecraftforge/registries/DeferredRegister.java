// Stand-in for Forge's DeferredRegister (stubs/, not the real Forge): entries made by their suppliers when the
// registry's RegisterEvent reaches the mod bus it was attached to.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry.getRegistryKey(), modid); }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) { return new DeferredRegister<>(key, modid); }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (attached) throw new IllegalStateException("Cannot register new entries to DeferredRegister after it was attached to the event bus");
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid, name));
        @SuppressWarnings("unchecked")
        RegistryObject<T> raw = (RegistryObject<T>) obj;
        entries.put(raw, sup);
        return obj;
    }

    public void register(IEventBus bus) {
        attached = true;
        bus.addListener(RegisterEvent.class, this::onRegister);
    }

    @SuppressWarnings("unchecked")
    private void onRegister(RegisterEvent event) {
        if (event.getRegistryKey() != registryKey) return;
        Registry<T> registry = BuiltInRegistries.byKey(registryKey);
        entries.forEach((obj, sup) -> {
            T value = sup.get();
            // A key with no built-in registry still binds each RegistryObject but registers
            // nothing, where Forge's DeferredRegister fills the registry that the event names.
            if (registry != null) registry.register(obj.getId(), value);
            obj.bind(value);
        });
    }
}
