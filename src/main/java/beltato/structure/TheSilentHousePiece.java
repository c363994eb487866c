package beltato.structure;

import EltaVio.GroupID.presence.Presence;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Helper class for placing TheSilentHouse structure from templates
 */
public class TheSilentHousePiece {
    
    /**
     * Must name the same template as TheSilentHouseCommand and TheSilentHouseStructure, or the
     * command's check and the actual placement disagree.
     */
    private static final ResourceLocation STRUCTURE_LOCATION = ResourceLocation.fromNamespaceAndPath("presence", "the_silent_house");
    
    /**
     * Place the structure at the given position
     * This method uses the existing template - NO block-by-block placement
     */
    public static boolean placeStructure(ServerLevel level, BlockPos pos, Rotation rotation) {
        StructureTemplateManager templateManager = level.m_215082_();
        Optional<StructureTemplate> template = templateManager.m_230407_(STRUCTURE_LOCATION);
        
        if (template.isEmpty()) {
            Presence.LOGGER.warn("Structure template not found: {}", STRUCTURE_LOCATION);
            return false;
        }
        
        StructureTemplate structureTemplate = template.get();
        
        // Configure placement settings - uses template as-is
        StructurePlaceSettings settings = new StructurePlaceSettings()
            .m_74377_(Mirror.NONE)
            .m_74379_(rotation != null ? rotation : Rotation.NONE)
            .m_74392_(false)
            .m_74383_(BlockIgnoreProcessor.f_74046_);
        
        // Place the structure - this uses the saved template as-is, no generation
        return structureTemplate.m_230328_(level, pos, pos, settings, level.m_213780_(), 2);
    }
}
