// Stand-in for Forge's ModConfig (stubs/, not the real Forge): one registered config file of a mod.
package net.minecraftforge.fml.config;

import java.util.Locale;

import com.electronwill.nightconfig.core.CommentedConfig;

public class ModConfig {
    private final Type type;
    private final IConfigSpec<?> spec;
    private final String modId;
    private final String fileName;
    private CommentedConfig data;

    public ModConfig(Type type, IConfigSpec<?> spec, String modId) { this(type, spec, modId, modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"); }

    public ModConfig(Type type, IConfigSpec<?> spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() { return type; }

    public IConfigSpec<?> getSpec() { return spec; }

    public String getModId() { return modId; }

    public String getFileName() { return fileName; }

    public CommentedConfig getConfigData() { return data; }

    public void setConfigData(CommentedConfig data) {
        this.data = data;
        spec.acceptConfig(data);
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
