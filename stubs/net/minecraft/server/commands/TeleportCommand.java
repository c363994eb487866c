// Stand-in for Minecraft's /tp (stubs/, not the real game): "/tp <x> <y> <z> [<yRot> <xRot>]" moves the calling player
// to the block's centre; the player then lands as its client's next move would report (on ground when standing on a block).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

public class TeleportCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("tp").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", IntegerArgumentType.integer()).then(Commands.m_82129_("y", IntegerArgumentType.integer())
                .then(Commands.m_82129_("z", IntegerArgumentType.integer()).executes(ctx -> teleport(ctx, ctx.getSource().m_81375_().m_146908_(), ctx.getSource().m_81375_().m_146909_()))
                .then(Commands.m_82129_("yRot", IntegerArgumentType.integer(-180, 180)).then(Commands.m_82129_("xRot", IntegerArgumentType.integer(-90, 90))
                .executes(ctx -> teleport(ctx, IntegerArgumentType.getInteger(ctx, "yRot"), IntegerArgumentType.getInteger(ctx, "xRot")))))))));
    }

    private static int teleport(CommandContext<CommandSourceStack> ctx, float yRot, float xRot) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        double x = IntegerArgumentType.getInteger(ctx, "x") + 0.5, y = IntegerArgumentType.getInteger(ctx, "y"), z = IntegerArgumentType.getInteger(ctx, "z") + 0.5;
        player.m_8999_(player.m_284548_(), x, y, z, yRot, xRot);
        // Minecraft's /tp moves nothing afterwards; this stub settles the player with a small
        // downward move.
        player.m_6478_(MoverType.SELF, new Vec3(0.0, -0.08, 0.0));
        ctx.getSource().m_288197_(() -> Component.m_237113_(String.format(java.util.Locale.ROOT, "Teleported %s to %.1f, %.1f, %.1f", player.m_6302_(), x, y, z)), true);
        return 1;
    }
}
