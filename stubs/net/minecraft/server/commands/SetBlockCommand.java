// Stand-in for Minecraft's /setblock (stubs/, not the real game): "/setblock <x> <y> <z> <block>" places the block as
// the calling player would, through its ServerPlayerGameMode, so Forge's place event fires; only air or
// a replaceable block can be set.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class SetBlockCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("x", IntegerArgumentType.integer()).then(Commands.m_82129_("y", IntegerArgumentType.integer())
                .then(Commands.m_82129_("z", IntegerArgumentType.integer()).then(Commands.m_82129_("block", ResourceLocationArgument.id()).executes(ctx -> {
                    CommandSourceStack source = ctx.getSource();
                    // Needs a player as the source, where Minecraft's /setblock also runs from the
                    // console.
                    ServerPlayer player = source.m_81375_();
                    BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(ctx, "x"), IntegerArgumentType.getInteger(ctx, "y"), IntegerArgumentType.getInteger(ctx, "z"));
                    Block block = Blocks.byId(ResourceLocationArgument.getId(ctx, "block"));
                    Item item = block.m_5456_() instanceof BlockItem b ? b : new BlockItem(block, new Item.Properties());
                    BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
                    // Minecraft's /setblock writes the state straight into the level and replaces
                    // any block; this stub only fills air or a replaceable block, by the player's
                    // item use.
                    if (!source.m_81372_().m_8055_(pos).m_247087_()
                            || !player.f_8941_.m_7179_(player, source.m_81372_(), new ItemStack(item), InteractionHand.MAIN_HAND, hit).m_19077_()) {
                        source.m_81352_(Component.m_237113_("Could not set the block"));
                        return 0;
                    }
                    source.m_288197_(() -> Component.m_237113_("Changed the block at " + pos.m_123344_()), true);
                    return 1;
                }))))));
    }
}
