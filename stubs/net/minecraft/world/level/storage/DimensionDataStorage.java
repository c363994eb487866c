// Stand-in for Minecraft's DimensionDataStorage (stubs/, not the real game): one SavedData per name, read from and
// written to <name>.dat (gzip NBT) in the level's data folder.
package net.minecraft.world.level.storage;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path dataFolder;

    public DimensionDataStorage(Path dataFolder) { this.dataFolder = dataFolder; }

    /** computeIfAbsent(load, create, name) */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            CompoundTag saved = NbtIo.readFile(dataFolder.resolve(n + ".dat"));
            return saved != null ? load.apply(saved.m_128469_("data")) : create.get();
        });
    }

    /** save: writes each dirty entry */
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            // Unlike the game's saved files, no DataVersion is written beside "data" here.
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            NbtIo.writeFile(dataFolder.resolve(name + ".dat"), root);
            data.m_77760_(false);
        });
    }
}
