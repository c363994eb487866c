/*
 * Builds a Brigadier command tree, under a name the caller chooses, that spawns, follows,
 * despawns, chases with and animates the bot held by ServerPlayerBotManager. Each leaf handler
 * reads the player or the server from the command source, makes one static manager call, and turns
 * its null or boolean result into a message. The handler returns 1 on success and 0 on failure. No
 * state is kept in this class, so the subcommands can run in any order. Each handler reports the
 * failure text tied to its call whenever the manager refuses.
 */
package selbelio.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import selbelio.ServerPlayerBotManager;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;

public final class ServerPlayerBotCommand {
    private ServerPlayerBotCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildRoot("falseplayer"));
    }

    /**
     * Public so the same tree can be mounted under another root name. register mounts it under
     * "falseplayer".
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildRoot(String name) {
        return root(name);
    }

    private static LiteralArgumentBuilder<CommandSourceStack> root(String name) {
        // The requires predicate, checked with the value 2, sits on the root node. Every
        // subcommand, the anim subtree included, therefore inherits it, and no child repeats the
        // check.
        return Commands.m_82127_(name)
            .requires(source -> source.m_6761_(2))
            .executes(ServerPlayerBotCommand::rootHelp)
            .then(Commands.m_82127_("spawn").executes(ServerPlayerBotCommand::spawnBot))
            .then(Commands.m_82127_("follow").executes(ServerPlayerBotCommand::followBot))
            .then(Commands.m_82127_("despawn").executes(ServerPlayerBotCommand::despawnBot))
            .then(Commands.m_82127_("tooclosechase").executes(ServerPlayerBotCommand::tooCloseChase))
            .then(Commands.m_82127_("naturalspawn").executes(ServerPlayerBotCommand::naturalSpawn))
            .then(animRoot());
    }

    /**
     * Runs when only the root name is typed. The summary is fixed text, so it has to be kept in
     * step with the then(...) children by hand.
     */
    private static int rootHelp(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "falseplayer commands: spawn, follow, despawn, tooclosechase, naturalspawn, anim <list|...>"
        ), false);
        return 1;
    }

    /**
     * Animation subtree. Each use_* literal has two executes. The bare literal uses a default
     * duration (40 ticks for use_eat, 32 for use_drink, 60 for use_block). The ticks child is
     * limited to at least 1, so the parser rejects 0 or negative values before playUseItem sees
     * them. The event id is bounded to 0 through 255 the same way.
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
            .then(Commands.m_82127_("use_eat")
                .executes(ctx -> useEat(ctx, 40))
                .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1))
                    .executes(ctx -> useEat(ctx, IntegerArgumentType.getInteger(ctx, "ticks")))))
            .then(Commands.m_82127_("use_drink")
                .executes(ctx -> useDrink(ctx, 32))
                .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1))
                    .executes(ctx -> useDrink(ctx, IntegerArgumentType.getInteger(ctx, "ticks")))))
            .then(Commands.m_82127_("use_block")
                .executes(ctx -> useBlock(ctx, 60))
                .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(1))
                    .executes(ctx -> useBlock(ctx, IntegerArgumentType.getInteger(ctx, "ticks")))))
            .then(Commands.m_82127_("use_stop").executes(ServerPlayerBotCommand::useStop));
    }

    /**
     * The throws clause lets a CommandSyntaxException from reading the source reach Brigadier.
     * That exception ends the command before the manager is called.
     */
    private static int spawnBot(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        ServerPlayer bot = ServerPlayerBotManager.spawn(player);
        // A null result covers both an existing bot and a failed spawn. The manager does not say
        // which, so the message names both.
        if (bot == null) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer already exists (or failed to spawn)."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Spawned FalsePlayer."), true);
        return 1;
    }

    /**
     * follow reports false from the manager as the bot not being spawned.
     */
    private static int followBot(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        boolean ok = ServerPlayerBotManager.follow(player);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("FalsePlayer will now follow you."), true);
        return 1;
    }

    /**
     * Despawn reads only the server from the source, not a player.
     */
    private static int despawnBot(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        // Every server-based handler repeats this null guard before calling the manager, so this
        // class never passes the manager a null server.
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        boolean ok = ServerPlayerBotManager.despawn(server);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Despawned FalsePlayer."), true);
        return 1;
    }

    /**
     * The player is read before the server is checked, so a failure reading the player ends the
     * command first.
     */
    private static int tooCloseChase(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        boolean ok = ServerPlayerBotManager.forceTooCloseChase(server, player);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned (or failed to start chase)."));
            return 0;
        }
        // The 16s figure is only literal text and is not read from the manager.
        ctx.getSource().m_288197_(() -> Component.m_237113_("Triggered TooCloseChase on FalsePlayer (16s event despawn)."), true);
        return 1;
    }

    private static int naturalSpawn(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().m_81375_();
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        // This failure text differs from the other handlers: false from forceNaturalSpawn is
        // reported as a failure to create the bot.
        boolean ok = ServerPlayerBotManager.forceNaturalSpawn(server, player);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("Failed to create FalsePlayer."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Triggered natural spawn for FalsePlayer."), true);
        return 1;
    }

    /**
     * Like rootHelp, this is a fixed list, so it must be edited by hand when a literal is added
     * under animRoot.
     */
    private static int listAnimations(CommandContext<CommandSourceStack> ctx) {
        ctx.getSource().m_288197_(() -> Component.m_237113_(
            "FalsePlayer animations: list, swing_main, swing_off, hurt, event <0-255>, sneak_on, sneak_off, sprint_on, sprint_off, use_eat [ticks], use_drink [ticks], use_block [ticks], use_stop"
        ), false);
        return 1;
    }

    /**
     * Shared by swing_main and swing_off. The hand chosen when the tree is built is passed
     * straight through.
     */
    private static int swing(CommandContext<CommandSourceStack> ctx, InteractionHand hand) {
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        boolean ok = ServerPlayerBotManager.swing(server, hand);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("FalsePlayer swing."), true);
        return 1;
    }

    /**
     * The manager gets no damage amount or source, only the server.
     */
    private static int hurt(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        boolean ok = ServerPlayerBotManager.hurtAnimation(server);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("FalsePlayer hurt animation."), true);
        return 1;
    }

    private static int entityEvent(CommandContext<CommandSourceStack> ctx, int id) {
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        // The id is already limited to 0 through 255. Masking with 0xFF and casting keeps the low
        // 8 bits, so 200 becomes (byte) -56 while the feedback still prints the int 200.
        boolean ok = ServerPlayerBotManager.broadcastEntityEvent(server, (byte) (id & 0xFF));
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("FalsePlayer entity event: " + id), true);
        return 1;
    }

    /**
     * One handler serves both sneak_on and sneak_off, and the flag is echoed as true or false in
     * the feedback.
     */
    private static int sneak(CommandContext<CommandSourceStack> ctx, boolean sneaking) {
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        boolean ok = ServerPlayerBotManager.setSneaking(server, sneaking);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("FalsePlayer sneak: " + sneaking), true);
        return 1;
    }

    /**
     * Mirrors sneak: sprint_on and sprint_off bind the flag at build time.
     */
    private static int sprint(CommandContext<CommandSourceStack> ctx, boolean sprinting) {
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        boolean ok = ServerPlayerBotManager.setSprinting(server, sprinting);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("FalsePlayer sprint: " + sprinting), true);
        return 1;
    }

    /**
     * A fresh stack is built on every call, before the server check, so it is created even when
     * the command then fails. It goes to the manager together with the tick count.
     */
    private static int useEat(CommandContext<CommandSourceStack> ctx, int ticks) {
        ItemStack item = new ItemStack(Items.f_42406_);
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        boolean ok = ServerPlayerBotManager.playUseItem(server, item, ticks);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("FalsePlayer use (eat)."), true);
        return 1;
    }

    private static int useDrink(CommandContext<CommandSourceStack> ctx, int ticks) {
        // The bottle stack is passed through PotionUtils with a potion value to produce the drink
        // item. The three use handlers differ only in this stack, the default ticks and the
        // feedback text.
        ItemStack item = PotionUtils.m_43549_(new ItemStack(Items.f_42589_), Potions.f_43599_);
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        boolean ok = ServerPlayerBotManager.playUseItem(server, item, ticks);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("FalsePlayer use (drink)."), true);
        return 1;
    }

    /**
     * Its default of 60 ticks is longer than the eat (40) and drink (32) defaults.
     */
    private static int useBlock(CommandContext<CommandSourceStack> ctx, int ticks) {
        ItemStack item = new ItemStack(Items.f_42740_);
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        boolean ok = ServerPlayerBotManager.playUseItem(server, item, ticks);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("FalsePlayer use (block)."), true);
        return 1;
    }

    /**
     * Ends an item use begun through playUseItem. False is reported as the bot not being spawned,
     * as in the other handlers.
     */
    private static int useStop(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().m_81377_();
        if (server == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No server available."));
            return 0;
        }
        boolean ok = ServerPlayerBotManager.stopUseItem(server);
        if (!ok) {
            ctx.getSource().m_81352_(Component.m_237113_("FalsePlayer is not spawned."));
            return 0;
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("FalsePlayer stopped using item."), true);
        return 1;
    }
}
