// Stand-in for Minecraft's /place command (stubs/, not the real game): "/place feature <id>" places a configured
// feature at the source's position.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class PlaceCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Only the source's own position is used; the game's /place feature also takes an optional
        // position argument.
        dispatcher.register(Commands.m_82127_("place").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("feature").then(Commands.m_82129_("feature", ResourceLocationArgument.id()).executes(ctx -> {
                    CommandSourceStack source = ctx.getSource();
                    ResourceLocation id = ResourceLocationArgument.getId(ctx, "feature");
                    ServerLevel level = source.m_81372_();
                    var holder = level.m_9598_().<ConfiguredFeature<?, ?>>m_175515_(Registries.f_256911_)
                            .m_203636_(ResourceKey.m_135785_(Registries.f_256911_, id));
                    if (holder.isEmpty()) {
                        source.m_81352_(Component.m_237113_("There is no configured feature with type \"" + id + "\""));
                        return 0;
                    }
                    BlockPos pos = BlockPos.m_274446_(source.m_81371_());
                    if (!holder.get().m_203334_().m_224953_(level, level.m_7726_().m_8481_(), level.m_213780_(), pos)) {
                        source.m_81352_(Component.m_237113_("Failed to place feature"));
                        return 0;
                    }
                    source.m_288197_(() -> Component.m_237113_("Placed feature " + id + " at " + pos.m_123344_()), true);
                    return 1;
                }))));
    }
}
