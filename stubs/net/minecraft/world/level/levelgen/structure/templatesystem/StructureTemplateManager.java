// Stand-in for Minecraft's StructureTemplateManager (stubs/, not the real game): reads data/<ns>/structures/<path>.nbt
// (gzip NBT) from the classpath, once each.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> templates = new HashMap<>();

    /** get: empty when no such file */
    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return templates.computeIfAbsent(id, this::load);
    }

    private Optional<StructureTemplate> load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return Optional.empty();
            StructureTemplate t = new StructureTemplate();
            t.m_248658_(NbtIo.m_128939_(in));
            return Optional.of(t);
        } catch (IOException e) {
            // A read error is thrown here, but the game logs a failed structure load and returns
            // empty instead.
            throw new UncheckedIOException(e);
        }
    }
}
