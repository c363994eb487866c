/*
 * Registers /presence, a root gated at permission level 2 that gathers the bot, house and
 * dimension subcommands into one tree. Its dimensions branch attaches the snowfield, library and
 * mineshaft trees built by their own classes. Running either node without a subcommand prints a
 * one-line list. Each child comes from a buildRoot call, so the same trees can also be registered
 * at the top level by those classes.
 */
package EltaVio.GroupID.presence.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import ralnetia.command.ServerPlayerBotCommand;

import beltato.command.TheSilentHouseCommand;

public final class PresenceRootCommand {
    /**
     * Private constructor; only the static members are used.
     */
    private PresenceRootCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(presenceRoot());
    }

    /**
     * The falseplayer and playerbot literals come from two separate bot command classes, each
     * given its literal as an argument.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> presenceRoot() {
        return Commands.m_82127_("presence")
                .requires(src -> src.m_6761_(2))
                .executes(PresenceRootCommand::showPresenceHelp)
                .then(selbelio.command.ServerPlayerBotCommand.buildRoot("falseplayer"))
                .then(ServerPlayerBotCommand.buildRoot("playerbot"))
                .then(TheSilentHouseCommand.buildRoot())
                .then(dimensionsRoot());
    }

    /**
     * This node repeats the level-2 requirement its parent already has, and each child tree adds
     * its own check too.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> dimensionsRoot() {
        return Commands.m_82127_("dimensions")
                .requires(src -> src.m_6761_(2))
                .executes(PresenceRootCommand::showDimensionsHelp)
                .then(PresenceCommand.buildRoot())
                .then(LibraryCommand.buildRoot())
                .then(MineshaftCommand.buildRoot());
    }

    /**
     * The list is a fixed string, so it must be edited by hand whenever a child above is added or
     * renamed.
     */
    private static int showPresenceHelp(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "presence commands: falseplayer, playerbot, thesilenthouse, dimensions"
        ), false);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Also a fixed string, kept in step with the three children attached in dimensionsRoot.
     */
    private static int showDimensionsHelp(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(
                "dimensions commands: snowfield, library, mineshaft"
        ), false);
        return Command.SINGLE_SUCCESS;
    }
}
