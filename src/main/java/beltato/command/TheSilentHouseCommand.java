/*
 * Registers an operator-only chat command that places the silent house template a few blocks from
 * whoever runs it. The root node prints usage text when run alone, and its single `spawn` child
 * runs `spawnStructure`. That method picks a surface position, checks that the template exists so
 * it can print setup instructions, then hands placement to `TheSilentHousePiece.placeStructure`,
 * which looks the template up again. Each handler returns 1 when it succeeds and 0 when it fails.
 */
package beltato.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.Optional;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.phys.Vec3;

import beltato.structure.TheSilentHousePiece;

public class TheSilentHouseCommand {
    
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildRoot());
    }
    
    /**
     * The permission check sits on the root, so both the bare command and `spawn` are refused
     * below level 2.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildRoot() {
        return Commands.m_82127_("thesilenthouse")
                .requires(source -> source.m_6761_(2)) // OP level 2
                .executes(TheSilentHouseCommand::showUsage)
                .then(Commands.m_82127_("spawn")
                        .executes(TheSilentHouseCommand::spawnStructure));
    }
    
    private static int showUsage(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        source.m_288197_(() -> Component.m_237113_("thesilenthouse commands:"), false);
        source.m_288197_(() -> Component.m_237113_("  /thesilenthouse spawn - Spawns the structure near you"), false);
        return 1;
    }
    
    private static int spawnStructure(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel serverLevel = source.m_81372_();
        Vec3 pos = source.m_81371_();
        // The block position is only the origin of the offset below; its height is later replaced
        // by the surface height.
        BlockPos blockPos = BlockPos.m_274446_(pos);
        
        // Surface position a few blocks away from the player
        BlockPos structurePos = serverLevel.m_5452_(
            Heightmap.Types.WORLD_SURFACE_WG,
            blockPos.m_7918_(5, 0, 5)
        );
        
        // This lookup exists only to report a missing template with setup hints; placement does
        // its own lookup of the same location.
        StructureTemplateManager templateManager = serverLevel.m_215082_();
        ResourceLocation structureLocation = ResourceLocation.fromNamespaceAndPath("presence", "the_silent_house");
        Optional<StructureTemplate> template = templateManager.m_230407_(structureLocation);
        
        if (template.isEmpty()) {
            source.m_81352_(Component.m_237113_("Structure template 'the_silent_house' not found!"));
            source.m_81352_(Component.m_237113_("Please place the_silent_house.nbt in: src/main/resources/data/presence/structures/"));
            source.m_81352_(Component.m_237113_("Then rebuild the mod."));
            return 0;
        }
        
        // Place the structure
        boolean success = TheSilentHousePiece.placeStructure(serverLevel, structurePos, Rotation.NONE);
        
        // A false result comes from `placeStructure` when its own template lookup fails or when
        // the template placement call reports failure.
        if (success) {
            // This passes `true` where the usage lines pass `false`, so only the success message
            // is flagged for wider reporting.
            source.m_288197_(() -> Component.m_237113_("Spawned TheSilentHouse structure at " + 
                structurePos.m_123341_() + ", " + structurePos.m_123342_() + ", " + structurePos.m_123343_()), true);
            return 1;
        } else {
            source.m_81352_(Component.m_237113_("Failed to spawn TheSilentHouse structure. Check logs for details."));
            return 0;
        }
    }
}
