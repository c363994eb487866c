// Stand-in for Minecraft's StructurePlaceSettings (stubs/, not the real game): rotation, mirror and filters of a placement.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;

public class StructurePlaceSettings {
    private Mirror mirror = Mirror.NONE;
    private Rotation rotation = Rotation.NONE;
    private boolean ignoreEntities;
    private RandomSource random;
    private final List<StructureProcessor> processors = new ArrayList<>();

    public StructurePlaceSettings m_74377_(Mirror m) {
        mirror = m;
        return this;
    }

    public StructurePlaceSettings m_74379_(Rotation r) {
        rotation = r;
        return this;
    }

    public StructurePlaceSettings m_74392_(boolean ignore) {
        ignoreEntities = ignore;
        return this;
    }

    public StructurePlaceSettings m_74383_(StructureProcessor p) {
        processors.add(p);
        return this;
    }

    /**
     * The random is only stored, with no getter. The game's getRandom returns it, or one seeded
     * from the position when none is set.
     */
    public StructurePlaceSettings m_230324_(RandomSource r) {
        random = r;
        return this;
    }

    public Mirror m_74401_() { return mirror; }

    public Rotation m_74404_() { return rotation; }

    public boolean m_74408_() { return ignoreEntities; }

    public List<StructureProcessor> m_74411_() { return processors; }
}
