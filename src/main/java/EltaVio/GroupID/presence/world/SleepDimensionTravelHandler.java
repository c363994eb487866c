/*
 * When a server player in the overworld wakes normally, decides whether to send them into a
 * Presence dimension. onPlayerWakeUp applies its gates in order, rolls against the configured
 * chance, picks among loaded dimensions and hands off to a matching teleport method. Each method
 * has its placer ensure a structure, teleports to the returned spawn, then prepares the
 * surrounding area. Any exception falls back to a spawn derived from the level itself.
 */
package EltaVio.GroupID.presence.world;

import EltaVio.GroupID.presence.Config;
import EltaVio.GroupID.presence.worldgen.SnowfieldTreePopulator;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Allows players to be sent into Presence dimensions when they wake up from sleeping.
 */
@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SleepDimensionTravelHandler {
    /**
     * These keys form the candidate list; a dimension is offered only when the server returns a
     * level for its key.
     */
    private static final ResourceKey<Level> FLATLAND_DIM =
            ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.parse("presence:flatland"));
    private static final ResourceKey<Level> LIBRARY_DIM =
        ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.parse("presence:infinite_library"));
    private static final ResourceKey<Level> MINESHAFT_DIM =
        ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.parse("presence:the_mineshaft"));

    // Day 3 begins after 48000 ticks of day time.
    private static final long DAY_3_START_TICKS = 48000L;

    private SleepDimensionTravelHandler() {}

    @SubscribeEvent
    public static void onPlayerWakeUp(PlayerWakeUpEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (event.wakeImmediately()) return;
        if (player.m_9236_().f_46443_) return;
        // A player whose m_19880_ set contains "presence" is never sent, whatever the chance.
        if (player.m_19880_().contains("presence")) return;
        if (Config.sleepDimensionTravelChance <= 0.0) return;
        if (player.m_9236_().m_46472_() != Level.f_46428_) return; // Only start from overworld

        // Only allow travel starting from Day 3.
        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        // Day time is read from the overworld; for example, 47999 stops here and 48000 proceeds.
        long dayTime = overworld.m_46468_();

        if (dayTime < DAY_3_START_TICKS) {
            return;
        }

        RandomSource random = player.m_217043_();
        // Continues when the roll is at most the configured chance; with 0.25, a roll of 0.1
        // continues and 0.6 stops.
        if (random.m_188500_() > Config.sleepDimensionTravelChance) return;

        // Filled in the fixed order flatland, library, mineshaft, skipping any key the server has
        // no level for.
        List<ResourceKey<Level>> choices = new ArrayList<>();
        if (server.m_129880_(FLATLAND_DIM) != null) {
            choices.add(FLATLAND_DIM);
        }
        if (server.m_129880_(LIBRARY_DIM) != null) {
            choices.add(LIBRARY_DIM);
        }
        if (server.m_129880_(MINESHAFT_DIM) != null) {
            choices.add(MINESHAFT_DIM);
        }
        if (choices.isEmpty()) return;

        // Picks by index into that list; for example, with only library and mineshaft loaded,
        // index 0 selects library.
        ResourceKey<Level> targetKey = choices.get(random.m_188503_(choices.size()));

        ServerLevel target = server.m_129880_(targetKey);
        // Looked up again for the chosen key; null ends the attempt without moving the player.
        if (target == null) return;

        if (targetKey.equals(FLATLAND_DIM)) {
            teleportToFlatland(player, target);
        } else if (targetKey.equals(LIBRARY_DIM)) {
            teleportToLibrary(player, target);
        } else if (targetKey.equals(MINESHAFT_DIM)) {
            teleportToMineshaft(player, target);
        }
    }

    private static void teleportToFlatland(ServerPlayer player, ServerLevel target) {
        try {
            // ensureHousePlaced supplies the spawn block and facing; adding 0.5 to x and z puts
            // the player in the middle of that block.
            FlatlandHousePlacer.PlacementResult placement = FlatlandHousePlacer.ensureHousePlaced(target, player);
            FlatlandHousePlacer.SpawnInfo spawn = placement.spawn();
            player.m_8999_(
                    target,
                    spawn.pos().m_123341_() + 0.5,
                    spawn.pos().m_123342_(),
                    spawn.pos().m_123343_() + 0.5,
                    spawn.yaw(),
                    spawn.pitch()
            );
            // Runs after the player has already moved; an exception here still reaches the
            // fallback, which moves the player a second time.
            SnowfieldTreePopulator.warmStart(target, spawn.pos());
        } catch (Exception e) {
            // Passing null makes teleportPlayerToLevel compute the destination with
            // findReasonableSpawn.
            teleportPlayerToLevel(player, target, null);
        }
    }

    private static void teleportToLibrary(ServerPlayer player, ServerLevel target) {
        try {
            InfiniteLibraryPlacer.PlacementResult placement = InfiniteLibraryPlacer.ensureLibraryPlaced(target, player);
            InfiniteLibraryPlacer.SpawnInfo spawn = placement.spawn();
            player.m_8999_(
                    target,
                    spawn.pos().m_123341_() + 0.5,
                    spawn.pos().m_123342_(),
                    spawn.pos().m_123343_() + 0.5,
                    spawn.yaw(),
                    spawn.pitch()
            );
            // Follows the same order as the flatland path: teleport first, then build segments
            // around the spawn position.
            InfiniteLibraryPlacer.ensureSegmentsAround(target, spawn.pos());
        } catch (Exception e) {
            teleportPlayerToLevel(player, target, null);
        }
    }

    private static void teleportToMineshaft(ServerPlayer player, ServerLevel target) {
        try {
            MineshaftHallwayPlacer.PlacementResult placement = MineshaftHallwayPlacer.ensureHallwayPlaced(target, player);
            MineshaftHallwayPlacer.SpawnInfo spawn = placement.spawn();
            player.m_8999_(
                    target,
                    spawn.pos().m_123341_() + 0.5,
                    spawn.pos().m_123342_(),
                    spawn.pos().m_123343_() + 0.5,
                    spawn.yaw(),
                    spawn.pitch()
            );
            // Mirrors the library path, using the mineshaft placer and its segment builder.
            MineshaftHallwayPlacer.ensureSegmentsAround(target, spawn.pos());
        } catch (Exception e) {
            teleportPlayerToLevel(player, target, null);
        }
    }

    // Fallback teleport to the given target, or to a reasonable spawn in the level.
    private static void teleportPlayerToLevel(ServerPlayer player, ServerLevel target, TeleportTarget explicit) {
        // Each caller here passes null, so the destination comes from findReasonableSpawn.
        TeleportTarget destination = explicit != null ? explicit : findReasonableSpawn(target);
        player.m_8999_(target, destination.pos.f_82479_, destination.pos.f_82480_, destination.pos.f_82481_, destination.yaw, destination.pitch);
    }

    private static TeleportTarget findReasonableSpawn(ServerLevel level) {
        BlockPos spawn = level.m_220360_();
        int x = spawn.m_123341_();
        int z = spawn.m_123343_();
        // Sits one above the MOTION_BLOCKING_NO_LEAVES height of the spawn column; for example, a
        // height of 64 gives y 65.
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 1;
        y = Mth.m_14045_(y, level.m_141937_() + 1, level.m_151558_() - 1);
        // The 0.5 offsets center the player on the block; pitch is fixed at 0 and yaw comes from
        // the level.
        return new TeleportTarget(new Vec3(x + 0.5, y, z + 0.5), level.m_220361_(), 0.0F);
    }

    /**
     * Carries an exact position and facing for the fallback teleport.
     */
    private record TeleportTarget(Vec3 pos, float yaw, float pitch) {}
}
