/*
 * Builds the permission-gated playerbot command tree with Brigadier and routes each leaf to one
 * call on ServerPlayerBotManager. Spawn and follow pass the executing player; every other action
 * passes only the server. Most handlers share one shape: call the manager, send an error and
 * return 0 when it reports false, otherwise send feedback and return 1 as the command result. The
 * help and animation-list replies are hand-written strings kept beside the tree, not generated
 * from it.
 */
package ralnetia.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

import ralnetia.ServerPlayerBotManager;

public final class ServerPlayerBotCommand {
    private ServerPlayerBotCommand() {
    }

    /**
     * Registers the tree under the literal playerbot on the given dispatcher.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildRoot("playerbot"));
    }

    /**
     * Public entry that builds the same tree under any literal, so another name can be registered
     * without copying the children; it just defers to root.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String name) {
        return root(name);
    }

    /**
     * The requires predicate sits on the root node, so every child, help included, is hidden from
     * a source that fails it. A bare playerbot runs rootHelp, and ore_miner, pillar_jumping and
     * anim each attach their own subtree.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> root(String name) {
        return Commands.m_82127_(name)
                .requires(source -> source.m_6761_(2))
                .executes(ServerPlayerBotCommand::rootHelp)
                .then(Commands.m_82127_("spawn").executes(ServerPlayerBotCommand::spawnBot))
                .then(Commands.m_82127_("follow").executes(ServerPlayerBotCommand::followBot))
                .then(Commands.m_82127_("despawn").executes(ServerPlayerBotCommand::despawnBot))
                .then(oreMinerRoot())
                .then(pillarJumpingRoot("pillar_jumping"))
                .then(animRoot());
    }

    /**
     * A bare ore_miner and ore_miner status both run oreMinerStatus, so status is an explicit
     * alias for the default.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> oreMinerRoot() {
        return Commands.m_82127_("ore_miner")
                .executes(ServerPlayerBotCommand::oreMinerStatus)
                .then(Commands.m_82127_("on").executes(ctx -> setOreMiner(ctx, true)))
                .then(Commands.m_82127_("off").executes(ctx -> setOreMiner(ctx, false)))
                .then(Commands.m_82127_("status").executes(ServerPlayerBotCommand::oreMinerStatus));
    }

    /**
     * The help string is written by hand, so adding or renaming a subcommand in root means editing
     * this text too. It passes false as the second feedback argument, like the other read-only
     * replies, while state-changing handlers pass true.
     */
    private static int rootHelp(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("playerbot commands: spawn, follow, despawn, ore_miner <on|off|status>, pillar_jumping <on|off|status>, anim <list|...>"),
                false
        );
        return 1;
    }

    /**
     * Same shape as oreMinerRoot, but the caller supplies the literal; root passes pillar_jumping.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> pillarJumpingRoot(String name) {
        return Commands.m_82127_(name)
                .executes(ServerPlayerBotCommand::pillarJumpingStatus)
                .then(Commands.m_82127_("on").executes(ctx -> setPillarJumping(ctx, true)))
                .then(Commands.m_82127_("off").executes(ctx -> setPillarJumping(ctx, false)))
                .then(Commands.m_82127_("status").executes(ServerPlayerBotCommand::pillarJumpingStatus));
    }

    /**
     * anim has no executes of its own, so anim alone is an incomplete command and every action
     * needs a child. The parser limits event ids to 0..255 and ticks to at least 1, so a 0 or a
     * negative value is rejected before any handler runs. Without a ticks argument, the use
     * commands fall back to fixed lengths: use_drink runs 32 ticks, while use_drink 100 runs 100;
     * eat defaults to 40 and block to 60.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> animRoot() {
        return Commands.m_82127_("anim")
                .then(Commands.m_82127_("list").executes(ServerPlayerBotCommand::listAnimations))
                .then(Commands.m_82127_("swing_main").executes(ctx -> swing(ctx, InteractionHand.MAIN_HAND)))
                .then(Commands.m_82127_("swing_off").executes(ctx -> swing(ctx, InteractionHand.OFF_HAND)))
                .then(Commands.m_82127_("hurt").executes(ServerPlayerBotCommand::hurt))
                .then(Commands.m_82127_("event")
                        .then(Commands.m_82129_("id", IntegerArgumentType.integer(0, 255))
                                .executes(ctx -> entityEvent(ctx, IntegerArgumentType.getInteger(ctx, "id")))))
                .then(Commands.m_82127_("sneak_on").executes(ctx -> sneak(ctx, true)))
                .then(Commands.m_82127_("sneak_off").executes(ctx -> sneak(ctx, false)))
                .then(Commands.m_82127_("sprint_on").executes(ctx -> sprint(ctx, true)))
                .then(Commands.m_82127_("sprint_off").executes(ctx -> sprint(ctx, false)))
                .then(Commands.m_82127_("use_eat").executes(ctx -> useEat(ctx, 40))
                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1))
                                .executes(ctx -> useEat(ctx, IntegerArgumentType.getInteger(ctx, "ticks")))))
                .then(Commands.m_82127_("use_drink").executes(ctx -> useDrink(ctx, 32))
                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1))
                                .executes(ctx -> useDrink(ctx, IntegerArgumentType.getInteger(ctx, "ticks")))))
                .then(Commands.m_82127_("use_block").executes(ctx -> useBlock(ctx, 60))
                        .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1))
                                .executes(ctx -> useBlock(ctx, IntegerArgumentType.getInteger(ctx, "ticks")))))
                .then(Commands.m_82127_("use_stop").executes(ServerPlayerBotCommand::useStop));
    }

    /**
     * A null result covers both an existing bot and a failed spawn, and the error text cannot tell
     * them apart. The throws clause lets a CommandSyntaxException from these calls reach
     * Brigadier, which reports it to the sender instead of reaching the error branch below.
     */
    private static int spawnBot(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerPlayer bot = ServerPlayerBotManager.spawn(player);
        if (bot == null) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot already exists (or failed to spawn)."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Spawned PlayerBot."), true);
        return 1;
    }

    /**
     * Makes the executing player the follow target; false from the manager is reported as no bot
     * being spawned.
     */
    private static int followBot(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        boolean ok = ServerPlayerBotManager.follow(player);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot will now follow you."), true);
        return 1;
    }

    /**
     * Needs no executing player, unlike spawn and follow, because it only hands the server to the
     * manager.
     */
    private static int despawnBot(CommandContext<CommandSourceStack> ctx) {
        boolean ok = ServerPlayerBotManager.despawn(ctx.getSource().m_81377_());
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Despawned PlayerBot."), true);
        return 1;
    }

    /**
     * Never checks an outcome and always returns 1, so unlike setPillarJumping it reports success
     * whether or not a bot is spawned.
     */
    private static int setOreMiner(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        ServerPlayerBotManager.setOreMinerEnabled(ctx.getSource().m_81377_(), enabled);
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot ore miner: " + (enabled ? "ON" : "OFF")), true);
        return 1;
    }

    /**
     * Reads the flag through a getter that takes no server, so status answers even with no bot.
     * The value is captured before the supplier is built, so the message shows the state at
     * command time.
     */
    private static int oreMinerStatus(CommandContext<CommandSourceStack> ctx) {
        boolean enabled = ServerPlayerBotManager.isOreMinerEnabled();
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot ore miner: " + (enabled ? "ON" : "OFF")), false);
        return 1;
    }

    /**
     * Here a false result means no bot is spawned, and the command fails with 0 instead of
     * announcing the new value.
     */
    private static int setPillarJumping(CommandContext<CommandSourceStack> ctx, boolean enabled) {
        boolean ok = ServerPlayerBotManager.setPillarJumpingEnabled(ctx.getSource().m_81377_(), enabled);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot pillar jumping: " + (enabled ? "ON" : "OFF")), true);
        return 1;
    }

    /**
     * Like oreMinerStatus, this is read-only and does not depend on a spawned bot.
     */
    private static int pillarJumpingStatus(CommandContext<CommandSourceStack> ctx) {
        boolean enabled = ServerPlayerBotManager.isPillarJumpingEnabled();
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot pillar jumping: " + (enabled ? "ON" : "OFF")), false);
        return 1;
    }

    /**
     * The list is static, so it must be kept in step with the literals in animRoot.
     */
    private static int listAnimations(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(
                () -> Component.m_237113_("PlayerBot animations: list, swing_main, swing_off, hurt, event <0-255>, sneak_on, sneak_off, sprint_on, sprint_off, use_eat [ticks], use_drink [ticks], use_block [ticks], use_stop"),
                false
        );
        return 1;
    }

    /**
     * One handler serves both swing literals; animRoot picks the hand and it is forwarded
     * unchanged.
     */
    private static int swing(CommandContext<CommandSourceStack> ctx, InteractionHand hand) {
        boolean ok = ServerPlayerBotManager.swing(ctx.getSource().m_81377_(), hand);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot swing."), true);
        return 1;
    }

    /**
     * Follows the shared shape: a false result from hurtAnimation becomes the not-spawned error
     * and 0.
     */
    private static int hurt(CommandContext<CommandSourceStack> ctx) {
        boolean ok = ServerPlayerBotManager.hurtAnimation(ctx.getSource().m_81377_());
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot hurt animation."), true);
        return 1;
    }

    /**
     * The parser already bounds id to 0..255, and the byte cast maps the upper half onto negative
     * values. For example, 200 & 0xFF is 200, and casting it to byte gives -56, so the manager
     * receives -56 while the feedback still prints 200.
     */
    private static int entityEvent(CommandContext<CommandSourceStack> ctx, int id) {
        boolean ok = ServerPlayerBotManager.broadcastEntityEvent(ctx.getSource().m_81377_(), (byte) (id & 0xFF));
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot entity event: " + id), true);
        return 1;
    }

    /**
     * The feedback prints the raw boolean, for example "PlayerBot sneak: true".
     */
    private static int sneak(CommandContext<CommandSourceStack> ctx, boolean sneaking) {
        boolean ok = ServerPlayerBotManager.setSneaking(ctx.getSource().m_81377_(), sneaking);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot sneak: " + sneaking), true);
        return 1;
    }

    /**
     * Mirrors sneak, but for sprinting, with the same raw-boolean feedback.
     */
    private static int sprint(CommandContext<CommandSourceStack> ctx, boolean sprinting) {
        boolean ok = ServerPlayerBotManager.setSprinting(ctx.getSource().m_81377_(), sprinting);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot sprint: " + sprinting), true);
        return 1;
    }

    /**
     * A new single-item stack of one fixed item is built on every call, and the manager plays its
     * use for the given ticks (40 when none is given).
     */
    private static int useEat(CommandContext<CommandSourceStack> ctx, int ticks) {
        ItemStack item = new ItemStack(Items.f_42406_);
        boolean ok = ServerPlayerBotManager.playUseItem(ctx.getSource().m_81377_(), item, ticks);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot use (eat)."), true);
        return 1;
    }

    /**
     * PotionUtils attaches a fixed potion to a plain stack, so the drink animation uses a stack
     * carrying that potion; the default length is 32 ticks.
     */
    private static int useDrink(CommandContext<CommandSourceStack> ctx, int ticks) {
        ItemStack item = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
        boolean ok = ServerPlayerBotManager.playUseItem(ctx.getSource().m_81377_(), item, ticks);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot use (drink)."), true);
        return 1;
    }

    /**
     * Same as useEat, but with a different fixed item and a 60-tick default.
     */
    private static int useBlock(CommandContext<CommandSourceStack> ctx, int ticks) {
        ItemStack item = new ItemStack(Items.f_42740_);
        boolean ok = ServerPlayerBotManager.playUseItem(ctx.getSource().m_81377_(), item, ticks);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot use (block)."), true);
        return 1;
    }

    /**
     * Asks the manager to stop any item use it is playing; false is reported as no bot being
     * spawned.
     */
    private static int useStop(CommandContext<CommandSourceStack> ctx) {
        boolean ok = ServerPlayerBotManager.stopUseItem(ctx.getSource().m_81377_());
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("PlayerBot is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("PlayerBot stopped using item."), true);
        return 1;
    }
}
