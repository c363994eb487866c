/*
 * Builds the /snowfield command tree, which moves a player into the presence:flatland dimension
 * and back out. The command literal is "snowfield" while the level key is flatland. Teleporting
 * first stores the player's level, position and facing in their persistent data. It then has
 * FlatlandHousePlacer supply a spawn point, moves the player there and calls
 * SnowfieldTreePopulator around that spot. If anything throws, the player is dropped at the
 * level's spawn column instead. "back" reads the stored compound and returns the player to it.
 */
package EltaVio.GroupID.presence.command;

import EltaVio.GroupID.presence.world.FlatlandHousePlacer;
import EltaVio.GroupID.presence.worldgen.SnowfieldTreePopulator;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

public class PresenceCommand {
    /**
     * Key of this dimension's return point in the player's persistent data, kept apart from the
     * library and mineshaft keys.
     */
    private static final String RETURN_TAG = "presence:flatland_return";

    /**
     * Looked up on the server at each teleport; the constant alone does not ensure the level
     * exists.
     */
    private static final ResourceKey<Level> FLATLAND_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.parse("presence:flatland")
    );

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildRoot());
    }

    /**
     * Running the bare literal prints usage. Both subcommands inherit the permission-level-2 check
     * placed on this root.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildRoot() {
        return Commands.m_82127_("snowfield")
                .requires(src -> src.m_6761_(2))
                .executes(PresenceCommand::showUsage)
                .then(Commands.m_82127_("teleport")
                        .executes(PresenceCommand::teleportToFlatland)
                )
                .then(Commands.m_82127_("back")
                        .executes(PresenceCommand::teleportBack)
                );
    }

    private static int showUsage(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        src.m_288197_(() -> Component.m_237113_("snowfield commands:"), false);
        src.m_288197_(() -> Component.m_237113_("  /snowfield teleport - Teleport to the Snowfield"), false);
        src.m_288197_(() -> Component.m_237113_("  /snowfield back - Return to where you were"), false);
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Returns 0 only for non-player sources or a missing level. A placement failure still counts
     * as success once the fallback move has run, and its message goes out as an error.
     */
    private static int teleportToFlatland(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();

        // Non-player sources are stopped before any return point is written.
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        // A null level means the flatland dimension is not loaded; nothing is saved and no one is
        // moved.
        ServerLevel flatlandLevel = src.m_81377_().m_129880_(FLATLAND_DIM);
        if (flatlandLevel == null) {
            src.m_81352_(Component.m_237113_(
                    "Dimension presence:flatland is missing. Make sure the mod resources loaded and the world was (re)started."
            ));
            return 0;
        }

        // Saved first so "back" works even if house placement throws; from inside the flatland the
        // one saved on the way in stays.
        if (player.m_9236_() != flatlandLevel) saveReturnPoint(player);

        try {
            // The house placer runs before the move, and its spawn() provides the block position
            // and facing.
            FlatlandHousePlacer.SpawnInfo s = FlatlandHousePlacer.ensureHousePlaced(flatlandLevel, player).spawn();
            // Adding 0.5 to x and z centres the player in the spawn block, so x -5, z 9 becomes
            // -4.5, 9.5. The y value is unchanged.
            player.m_8999_(
                    flatlandLevel,
                    s.pos().m_123341_() + 0.5,
                    s.pos().m_123342_(),
                    s.pos().m_123343_() + 0.5,
                    s.yaw(),
                    s.pitch()
            );

            // Runs after the move, with the spawn block position, so trees are started around
            // where the player now stands.
            SnowfieldTreePopulator.warmStart(flatlandLevel, s.pos());
            src.m_288197_(() -> Component.m_237113_("Teleported to Snowfield (spawned inside The Silent House)."), true);
        } catch (Exception ex) {
            teleportPlayerToLevel(player, flatlandLevel, null);
            src.m_81352_(Component.m_237113_("Snowfield house placement failed: " + ex.getMessage()));
        }

        return Command.SINGLE_SUCCESS;
    }

    /**
     * The return compound stays in place after use, so "back" can be repeated until the next entry
     * from outside the flatland overwrites it.
     */
    private static int teleportBack(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();

        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        // A missing key gives an empty compound, which the next check reports as no saved return
        // point.
        CompoundTag tag = player.getPersistentData().m_128469_(RETURN_TAG);

        if (tag.m_128456_()) {
            src.m_81352_(Component.m_237113_("No saved return point. Use /snowfield teleport first."));
            return 0;
        }

        // The id string is parsed again; null means it was not a valid id.
        ResourceLocation dimId = ResourceLocation.m_135820_(tag.m_128461_("dim"));
        if (dimId == null) {
            src.m_81352_(Component.m_237113_("Saved return point is invalid."));
            return 0;
        }

        ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimId);
        // If the saved level is gone, the player stays put and the error shows which id was not
        // found.
        ServerLevel target = src.m_81377_().m_129880_(dimKey);
        if (target == null) {
            src.m_81352_(Component.m_237113_("Return dimension is not available: " + dimId));
            return 0;
        }

        // Position is read as doubles and facing as floats, the same types saveReturnPoint wrote.
        double x = tag.m_128459_("x");
        double y = tag.m_128459_("y");
        double z = tag.m_128459_("z");
        float yaw = tag.m_128457_("yaw");
        float pitch = tag.m_128457_("pitch");

        // Supplying the target directly skips the spawn search, so the exact saved spot is used.
        teleportPlayerToLevel(player, target, new TeleportTarget(new Vec3(x, y, z), yaw, pitch));
        src.m_288197_(() -> Component.m_237113_("Returned to saved location."), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Replaces any previous compound under the key with the current level id, exact position and
     * facing, so only the latest departure is kept.
     */
    private static void saveReturnPoint(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation dimId = player.m_9236_().m_46472_().m_135782_();
        tag.m_128359_("dim", dimId.toString());
        tag.m_128347_("x", player.m_20185_());
        tag.m_128347_("y", player.m_20186_());
        tag.m_128347_("z", player.m_20189_());
        tag.m_128350_("yaw", player.m_146908_());
        tag.m_128350_("pitch", player.m_146909_());

        player.getPersistentData().m_128365_(RETURN_TAG, tag);
    }

    /**
     * With a null target, a spawn column is computed in the given level; otherwise the target is
     * used unchanged.
     */
    private static void teleportPlayerToLevel(ServerPlayer player, ServerLevel target, TeleportTarget explicit) {
        TeleportTarget t = (explicit != null) ? explicit : findReasonableSpawn(target);
        player.m_8999_(target, t.pos.f_82479_, t.pos.f_82480_, t.pos.f_82481_, t.yaw, t.pitch);
    }

    /**
     * Takes the spawn x and z of the level and places the player one above the top non-leaf
     * motion-blocking block. It then bounds y to one above the lower limit and one below the
     * upper. With limits -64 and 320, a top of 64 gives 65, and a computed 330 becomes 319. Pitch
     * is 0.
     */
    private static TeleportTarget findReasonableSpawn(ServerLevel level) {
        BlockPos sp = level.m_220360_();
        int x = sp.m_123341_();
        int z = sp.m_123343_();
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 1;
        y = Mth.m_14045_(y, level.m_141937_() + 1, level.m_151558_() - 1);
        return new TeleportTarget(new Vec3(x + 0.5, y, z + 0.5), playerSafeYaw(level), 0.0f);
    }

    /**
     * Facing comes from the level, so the fallback ignores the player's previous direction.
     */
    private static float playerSafeYaw(ServerLevel level) {
        return level.m_220361_();
    }

    /**
     * Position with yaw and pitch, used for both the restored return point and the fallback spawn.
     */
    private record TeleportTarget(Vec3 pos, float yaw, float pitch) {
    }
}
