/*
 * Builds the /library command tree, which moves a player into the presence:infinite_library
 * dimension and later back to where they were. The teleport branch first stores the player's
 * dimension, position and facing in their persistent data under one compound key. It then asks
 * InfiniteLibraryPlacer for a spawn point and moves the player there, falling back to the level's
 * spawn column if anything throws. The back branch reads that compound and restores the player to
 * it. buildRoot is public, so the same tree can be attached under another root as well as
 * registered on its own through register.
 */
package EltaVio.GroupID.presence.command;

import EltaVio.GroupID.presence.world.InfiniteLibraryPlacer;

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

public class LibraryCommand {
    /**
     * Key of the return-point compound in the player's persistent data. It differs from the
     * mineshaft and snowfield keys, so each dimension keeps its own return point and one "back"
     * never consumes another's.
     */
    private static final String RETURN_TAG = "presence:library_return";

    /**
     * Only a key; the matching level is looked up on the server at each teleport, so the dimension
     * must actually be loaded when the command runs.
     */
    private static final ResourceKey<Level> LIBRARY_DIM = ResourceKey.m_135785_(
            Registries.f_256858_,
            ResourceLocation.parse("presence:infinite_library")
    );

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(buildRoot());
    }

    /**
     * Root literal with two subcommands; the bare literal prints usage. The permission-level-2
     * requirement sits on the root, so a source failing it can reach neither subcommand.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> buildRoot() {
        return Commands.m_82127_("library")
                .requires(src -> src.m_6761_(2))
                .executes(LibraryCommand::showUsage)
                .then(Commands.m_82127_("teleport")
                        .executes(LibraryCommand::teleportToLibrary)
                )
                .then(Commands.m_82127_("back")
                        .executes(LibraryCommand::teleportBack)
                );
    }

    private static int showUsage(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        src.m_288197_(() -> Component.m_237113_("library commands:"), false);
        src.m_288197_(() -> Component.m_237113_("  /library teleport - Teleport to the Infinite Library"), false);
        src.m_288197_(() -> Component.m_237113_("  /library back - Return to where you were"), false);
        // Brigadier counts a return of 1 as one success, while the handlers below return 0 to
        // report failure.
        return Command.SINGLE_SUCCESS;
    }

    /**
     * Returns 0 only when the source is not a player or the dimension is missing. A placement
     * failure still returns success after the fallback move, with the exception message sent as an
     * error.
     */
    private static int teleportToLibrary(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();

        // Sources whose entity is not a ServerPlayer are rejected before any data is written.
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        // A null lookup means the server has no level under this key; in that case nothing is
        // saved and no one is moved.
        ServerLevel libraryLevel = src.m_81377_().m_129880_(LIBRARY_DIM);
        if (libraryLevel == null) {
            src.m_81352_(Component.m_237113_(
                    "Dimension presence:infinite_library is missing. Make sure the mod resources loaded and the world was (re)started."
            ));
            return 0;
        }

        // The return point is saved before any placement work, so it holds even when placement
        // throws and the player ends up at the fallback spawn. From inside the library the one
        // saved on the way in stays.
        if (player.m_9236_() != libraryLevel) saveReturnPoint(player);

        try {
            // The placer runs before the move, and its spawn() supplies the block position, yaw
            // and pitch used below.
            InfiniteLibraryPlacer.SpawnInfo s = InfiniteLibraryPlacer.ensureLibraryPlaced(libraryLevel, player).spawn();
            // Adding 0.5 to x and z puts the player in the middle of the block. For example, block
            // x 12, z -7 becomes 12.5, -6.5. The y value is used unchanged.
            player.m_8999_(
                    libraryLevel,
                    s.pos().m_123341_() + 0.5,
                    s.pos().m_123342_(),
                    s.pos().m_123343_() + 0.5,
                    s.yaw(),
                    s.pitch()
            );

            // Runs after the move, with the same block position the player was just sent to.
            InfiniteLibraryPlacer.ensureSegmentsAround(libraryLevel, s.pos());

            src.m_288197_(() -> Component.m_237113_("Teleported to the Infinite Library."), true);
        } catch (Exception ex) {
            teleportPlayerToLevel(player, libraryLevel, null);
            src.m_81352_(Component.m_237113_("Infinite Library placement failed: " + ex.getMessage()));
        }

        return Command.SINGLE_SUCCESS;
    }

    /**
     * The saved compound is read but never removed, so "back" can be repeated and returns to the
     * same spot until the next entry from outside the library overwrites it.
     */
    private static int teleportBack(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();

        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("This command must be run by a player."));
            return 0;
        }

        // A missing key yields an empty compound, which the next check reads as "no return point
        // saved".
        CompoundTag tag = player.getPersistentData().m_128469_(RETURN_TAG);

        if (tag.m_128456_()) {
            src.m_81352_(Component.m_237113_("No saved return point. Use /library teleport first."));
            return 0;
        }

        // A null result means the stored string could not be parsed back into an id.
        ResourceLocation dimId = ResourceLocation.m_135820_(tag.m_128461_("dim"));
        if (dimId == null) {
            src.m_81352_(Component.m_237113_("Saved return point is invalid."));
            return 0;
        }

        ResourceKey<Level> dimKey = ResourceKey.m_135785_(Registries.f_256858_, dimId);
        // If the server no longer has the saved level, the player stays where they are and the
        // unknown id is shown.
        ServerLevel target = src.m_81377_().m_129880_(dimKey);
        if (target == null) {
            src.m_81352_(Component.m_237113_("Return dimension is not available: " + dimId));
            return 0;
        }

        // Values are read with the same types they were written with: doubles for position and
        // floats for facing.
        double x = tag.m_128459_("x");
        double y = tag.m_128459_("y");
        double z = tag.m_128459_("z");
        float yaw = tag.m_128457_("yaw");
        float pitch = tag.m_128457_("pitch");

        // An explicit target skips the spawn search, so the player lands on the exact saved
        // coordinates.
        teleportPlayerToLevel(player, target, new TeleportTarget(new Vec3(x, y, z), yaw, pitch));
        src.m_288197_(() -> Component.m_237113_("Returned to saved location."), true);

        return Command.SINGLE_SUCCESS;
    }

    /**
     * Any earlier compound under the key is replaced whole, so only the latest departure point is
     * kept.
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
     * A null target means a spawn column is computed in the given level; otherwise the given
     * position and facing are used as they are.
     */
    private static void teleportPlayerToLevel(ServerPlayer player, ServerLevel target, TeleportTarget explicit) {
        TeleportTarget t = (explicit != null) ? explicit : findReasonableSpawn(target);
        player.m_8999_(target, t.pos.f_82479_, t.pos.f_82480_, t.pos.f_82481_, t.yaw, t.pitch);
    }

    /**
     * Stands the player one block above the heightmap top at the level's spawn x and z, ignoring
     * leaves. The height is then bounded to one above the lower limit and one below the upper.
     * With limits -64 and 320, a top of 70 gives y 71, and a computed 325 becomes 319. Pitch 0
     * looks straight ahead.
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
     * The yaw comes from the level, so the fallback ignores the direction the player was facing.
     */
    private static float playerSafeYaw(ServerLevel level) {
        return level.m_220361_();
    }

    /**
     * Position plus facing, used both for the restored return point and for the computed fallback
     * spawn.
     */
    private record TeleportTarget(Vec3 pos, float yaw, float pitch) {
    }
}
