/*
 * A world-generation feature that stamps the saved silent house template onto the surface at the
 * position it is given. The same class owns the deferred feature register, which also carries a
 * snow-field spruce feature built elsewhere. `FEATURES` has to be attached to the mod event bus
 * before the registry objects below can resolve. Placement first obtains a `ServerLevel`, then
 * looks up the template, moves the target to the surface height of its column, and places the
 * template using the context's random source.
 */
package beltato.structure;

import EltaVio.GroupID.presence.Presence;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Feature that places TheSilentHouse structure from its saved template
 * Uses existing structure templates - NO block generation
 */
public class TheSilentHouseStructure extends Feature<NoneFeatureConfiguration> {

    /**
     * The register's entries are created through suppliers, so no feature instance exists until
     * the register fires on the mod bus.
     */
    public static final DeferredRegister<Feature<?>> FEATURES = DeferredRegister.create(ForgeRegistries.FEATURES, "presence");
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> THE_SILENT_HOUSE_FEATURE = 
        FEATURES.register("the_silent_house", () -> new TheSilentHouseStructure(NoneFeatureConfiguration.f_67815_));
    /**
     * This entry is unrelated to the house but is registered here, so it only exists if this
     * register is attached.
     */
    public static final RegistryObject<Feature<NoneFeatureConfiguration>> SNOWFIELD_TALL_SPRUCE_GRID_FEATURE =
        FEATURES.register("snowfield_tall_spruce_grid", () -> new EltaVio.GroupID.presence.worldgen.SnowfieldTallSpruceGridFeature(NoneFeatureConfiguration.f_67815_));

    /**
     * This must name the same template as `TheSilentHousePiece` and the command, or feature
     * placement and the command would use different files.
     */
    private static final ResourceLocation STRUCTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("presence", "the_silent_house");

    public TheSilentHouseStructure(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * The result depends only on the two early checks: it is false when no server level or
     * template is found, and true otherwise.
     */
    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        BlockPos pos = context.m_159777_();
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();

        Presence.LOGGER.info("TheSilentHouseStructure.place() called at position: {}", pos);

        // Get the server level - directly or through the WorldGenLevel
        ServerLevel serverLevel = null;
        // Because `level` is typed as `WorldGenLevel`, the `else if` test always holds, so every
        // level that is not itself a `ServerLevel` falls through to the owning-level lookup.
        if (level instanceof ServerLevel) {
            serverLevel = (ServerLevel) level;
        } else if (level instanceof WorldGenLevel) {
            // Try to get ServerLevel from WorldGenLevel
            ServerLevel owningLevel = level.m_6018_();
            // The `instanceof` test also rejects a null owning level, leaving `serverLevel` null
            // so the next check returns false.
            if (owningLevel instanceof ServerLevel) {
                serverLevel = owningLevel;
            }
        }
        
        if (serverLevel == null) {
            Presence.LOGGER.warn("Cannot place structure: cannot get ServerLevel from level type: {}", level.getClass().getName());
            return false;
        }

        // Get structure template - this uses existing template, NO generation
        StructureTemplateManager templateManager = serverLevel.m_215082_();
        // The server level is needed only to reach the template manager; the placement below still
        // writes through the generation `level`.
        Optional<StructureTemplate> template = templateManager.m_230407_(STRUCTURE_LOCATION);

        if (template.isEmpty()) {
            Presence.LOGGER.warn("Structure template not found: {}. Make sure the_silent_house.nbt is in data/presence/structures/", STRUCTURE_LOCATION);
            return false;
        }

        StructureTemplate structureTemplate = template.get();
        Presence.LOGGER.info("Structure template found! Size: {} x {} x {}", 
            structureTemplate.m_163801_().m_123341_(), 
            structureTemplate.m_163801_().m_123342_(), 
            structureTemplate.m_163801_().m_123343_());
        
        // Find a suitable position (above ground)
        int y = level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, pos.m_123341_(), pos.m_123343_());
        // Only x and z are kept from the context position. For example, (100, 40, 200) over a
        // surface of 72 becomes (100, 72, 200).
        BlockPos structurePos = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
        Presence.LOGGER.info("Placing structure at: {}", structurePos);
        
        // Configure placement settings - uses the template as-is, no generation
        StructurePlaceSettings placementSettings = new StructurePlaceSettings()
            .m_230324_(random)
            .m_74392_(false)
            .m_74383_(BlockIgnoreProcessor.f_74046_);
        
        // Place the structure using the existing template - NO block-by-block generation
        structureTemplate.m_230328_(level, structurePos, structurePos, placementSettings, random, 2);
        // This message is logged once placement has been called, without reading the boolean that
        // the placement call returns.
        Presence.LOGGER.info("Structure placed successfully at: {}", structurePos);

        return true; // Structure placed successfully
    }
}
