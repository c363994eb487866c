// Stand-in for Forge's ModLoadingContext (stubs/, not the real Forge): what the loading mod registers: configs and extensions.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();
    private final List<ModConfig> configs = new ArrayList<>();
    /**
     * Configs registered before setActiveModId get this fixed id, where Forge takes the id of the
     * mod container that is loading.
     */
    private String activeModId = "presence";

    public static ModLoadingContext get() { return INSTANCE; }

    public void setActiveModId(String modid) { activeModId = modid; }

    public <T extends Record & IExtensionPoint<T>> void registerExtensionPoint(Class<? extends IExtensionPoint<T>> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public <T> T getExtension(Class<T> point) {
        Supplier<?> s = extensions.get(point);
        return s == null ? null : (T) s.get();
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) { configs.add(new ModConfig(type, spec, activeModId)); }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) { configs.add(new ModConfig(type, spec, activeModId, fileName)); }

    public List<ModConfig> configs() { return configs; }
}
