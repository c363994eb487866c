/*
 * Fills already generated terrain in the presence:flatland dimension at runtime with the same
 * seed-fixed spruce grid as the generation-time feature, working around players. At the end of
 * every tenth level tick, each player triggers populateAround. That method walks a 9 by 9 chunk
 * square three chunks at a time, using a static cursor shared by all players. warmStart instead
 * populates a 7 by 7 square around a position in a single call. Both call populateChunk, which
 * repeats the feature's cell, suppression, ground and column checks before placing a registered
 * tree and dusting its leaves.
 */
package EltaVio.GroupID.presence.worldgen;

import EltaVio.GroupID.presence.Presence;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SnowfieldTreePopulator {
    /**
     * Only levels whose key equals this one are populated, both by the tick handler and by
     * warmStart.
     */
    private static final ResourceKey<Level> SNOWFIELD_DIM = ResourceKey.m_135785_(Registries.f_256858_, ResourceLocation.parse("presence:flatland"));

    /**
     * These grid constants and mix match the generation feature's exactly, so with the same seed
     * both compute the same tree positions. Changing one side alone makes runtime trees disagree
     * with generated ones.
     */
    private static final int CELL_SIZE_BLOCKS = 10;
    private static final int JITTER_BLOCKS = 4;
    private static final int MIN_DISTANCE_BLOCKS = 7;
    private static final int MIN_DISTANCE_SQ = MIN_DISTANCE_BLOCKS * MIN_DISTANCE_BLOCKS;

    private static final int HOUSE_SAFE_RADIUS_BLOCKS = 20;
    /**
     * Distance is measured from x=0, z=0: candidates with x*x + z*z below 400 are skipped.
     */
    private static final int HOUSE_SAFE_RADIUS_SQ = HOUSE_SAFE_RADIUS_BLOCKS * HOUSE_SAFE_RADIUS_BLOCKS;

    // Runtime population radius around each player.
    private static final int RADIUS_CHUNKS = 4;
    // Chunks processed per player on each populate pass.
    private static final int CHUNKS_PER_TICK = 3;
    /**
     * warmStart covers (2*3+1)^2 = 49 chunks around its centre.
     */
    private static final int WARM_START_RADIUS_CHUNKS = 3;
    /**
     * Shared by every player and every call to populateAround, and never reset. It indexes into
     * the 81-chunk square relative to whichever player is being processed, so with two players,
     * each takes the next three indices in turn.
     */
    private static int cursor = 0;

    private SnowfieldTreePopulator() { }

    /**
     * Acts only at the END phase, when f_46443_ is false, on a ServerLevel of the snowfield
     * dimension, when m_46467_() is a multiple of 10 and players are present. Each player then
     * gets one populateAround pass.
     */
    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (event.level.f_46443_) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (!level.m_46472_().equals(SNOWFIELD_DIM)) return;
        if ((level.m_46467_() % 10L) != 0L) return;
        if (level.m_6907_().isEmpty()) return;

        for (ServerPlayer player : level.m_6907_()) {
            populateAround(level, player);
        }
    }

    private static void populateAround(ServerLevel level, ServerPlayer player) {
        int pcx = player.m_146902_().f_45578_;
        int pcz = player.m_146902_().f_45579_;

        int placedTotal = 0;
        int processed = 0;

        int diameter = RADIUS_CHUNKS * 2 + 1;
        // With RADIUS_CHUNKS at 4 the square is 9 by 9 = 81 chunks, so at 3 per pass a single
        // player's full sweep takes 27 passes, or 270 ticks.
        int total = diameter * diameter;

        // Walk the square around the player a few chunks at a time.
        for (int i = 0; i < CHUNKS_PER_TICK; i++) {
            // idx % 9 - 4 gives dx and idx / 9 - 4 gives dz, so idx 0 is (-4,-4), idx 40 is the
            // player's own chunk and idx 80 is (4,4).
            int idx = (cursor + i) % total;
            int dx = (idx % diameter) - RADIUS_CHUNKS;
            int dz = (idx / diameter) - RADIUS_CHUNKS;
            int cx = pcx + dx;
            int cz = pcz + dz;

            // Only populate already loaded chunks.
            if (level.m_7726_().m_7131_(cx, cz) == null) continue;
            // Every chunk draws from the level's shared random source, so tree variants and snow
            // dusting differ between passes while positions do not.
            placedTotal += populateChunk(level, cx, cz, level.m_213780_());
            processed++;
        }

        // Advances by the full 3 even when chunks were skipped as unloaded, so those are revisited
        // only after a wrap. Because 81 is a multiple of 3, the cursor cycles through 0, 3, ...,
        // 78.
        cursor = (cursor + CHUNKS_PER_TICK) % total;
        // Logs to both the mod logger and the JSON log only when at least one chunk was processed.
        if (processed > 0) {
            Presence.LOGGER.info("[SnowfieldTrees] processedChunks={} placedTrees={} playerChunk={},{}", processed, placedTotal, pcx, pcz);
            dbg("C", "tick", Map.of("processedChunks", processed, "placedTrees", placedTotal, "pcx", pcx, "pcz", pcz));
        }
    }

    /**
     * Does all of its work in one call rather than spreading it over ticks, and does nothing
     * outside the snowfield dimension.
     */
    public static void warmStart(ServerLevel level, BlockPos center) {
        if (!level.m_46472_().equals(SNOWFIELD_DIM)) return;
        // Shifting the block coordinate right by 4 rounds down, so x=-1 gives chunk -1.
        int pcx = center.m_123341_() >> 4;
        int pcz = center.m_123343_() >> 4;
        int placedTotal = 0;

        for (int dx = -WARM_START_RADIUS_CHUNKS; dx <= WARM_START_RADIUS_CHUNKS; dx++) {
            for (int dz = -WARM_START_RADIUS_CHUNKS; dz <= WARM_START_RADIUS_CHUNKS; dz++) {
                int cx = pcx + dx;
                int cz = pcz + dz;
                // Ensure chunk exists (generate if first visit).
                level.m_6325_(cx, cz);
                placedTotal += populateChunk(level, cx, cz, level.m_213780_());
            }
        }
        Presence.LOGGER.info("[SnowfieldTrees] warmStart placedTrees={} centerChunk={},{}", placedTotal, pcx, pcz);
    }

    /**
     * Returns the number of trees placed in the chunk. A repeat call evaluates the same positions
     * again, and the ground, base and column checks decide whether anything is placed.
     */
    private static int populateChunk(ServerLevel level, int chunkX, int chunkZ, RandomSource random) {
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;
        int maxX = minX + 15;
        int maxZ = minZ + 15;

        int placed = 0;

        // Uses this level's m_7328_(); only an equal seed value gives positions that match the
        // generation feature.
        long seed = level.m_7328_();
        int cellMinX = floorDiv(minX, CELL_SIZE_BLOCKS);
        int cellMaxX = floorDiv(maxX, CELL_SIZE_BLOCKS);
        int cellMinZ = floorDiv(minZ, CELL_SIZE_BLOCKS);
        int cellMaxZ = floorDiv(maxZ, CELL_SIZE_BLOCKS);

        for (int cx = cellMinX; cx <= cellMaxX; cx++) {
            for (int cz = cellMinZ; cz <= cellMaxZ; cz++) {
                Candidate c = candidateForCell(seed, cx, cz);
                if (c == null) continue;
                // Points outside this chunk are left to the chunk that contains them, so a call
                // never places a tree outside its own chunk.
                if (c.x < minX || c.x > maxX || c.z < minZ || c.z > maxZ) continue;
                if (((long) c.x * c.x + (long) c.z * c.z) < HOUSE_SAFE_RADIUS_SQ) continue;

                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, c.x, c.z);
                BlockPos base = new BlockPos(c.x, y, c.z);

                // Same acceptance rules as at generation: f_50127_ under the base, a base that
                // passes m_60795_, and 23 passing positions from the base upward.
                if (!level.m_8055_(base.m_7495_()).m_60713_(Blocks.f_50127_)) continue;
                if (!level.m_8055_(base).m_60795_()) continue;
                if (!isClearColumn(level, base, 22)) continue;

                if (placeVanillaSnowySpruce(level, base, random)) {
                    placed++;
                }
            }
        }
        return placed;
    }

    /**
     * h is kept so that neighbouring candidates can be ranked during suppression.
     */
    private record Candidate(int x, int z, long h) { }

    private static int floorDiv(int value, int divisor) {
        // floorDiv(-16, 10) gives -2 by rounding down, where plain int division would give -1.
        return (int) Math.floor((double) value / divisor);
    }

    private static Candidate candidateForCell(long worldSeed, int cellX, int cellZ) {
        long h = mix(worldSeed, cellX, cellZ);
        int roll = (int) (h & 0xFF);
        // Accepts rolls 0..180 of the low byte, which is 181 of 256 values.
        if (roll > 180) return null;

        int baseX = cellX * CELL_SIZE_BLOCKS;
        int baseZ = cellZ * CELL_SIZE_BLOCKS;
        // Offsets use bits from 8 and from 16 upward: a non-negative value modulo 9, minus 4,
        // giving the range -4..4.
        int jx = (int) (((h >>> 8) % (JITTER_BLOCKS * 2 + 1)) - JITTER_BLOCKS);
        int jz = (int) (((h >>> 16) % (JITTER_BLOCKS * 2 + 1)) - JITTER_BLOCKS);
        int x = baseX + CELL_SIZE_BLOCKS / 2 + jx;
        int z = baseZ + CELL_SIZE_BLOCKS / 2 + jz;

        // Drop this candidate if a closer neighbor has a smaller hash.
        Candidate me = new Candidate(x, z, h);
        // Neighbours are taken raw, so a neighbour that is later suppressed still counts, and
        // equal hashes suppress neither point.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                Candidate other = rawCandidate(worldSeed, cellX + dx, cellZ + dz);
                if (other == null) continue;
                int ddx = other.x - me.x;
                int ddz = other.z - me.z;
                // Two points compete only when their squared distance is under 49.
                if (ddx * ddx + ddz * ddz >= MIN_DISTANCE_SQ) continue;
                if (other.h < me.h) return null;
            }
        }

        return me;
    }

    /**
     * Must compute exactly what candidateForCell computes before suppression, or suppression will
     * compare against the wrong positions.
     */
    private static Candidate rawCandidate(long worldSeed, int cellX, int cellZ) {
        long h = mix(worldSeed, cellX, cellZ);
        int roll = (int) (h & 0xFF);
        if (roll > 180) return null;

        int baseX = cellX * CELL_SIZE_BLOCKS;
        int baseZ = cellZ * CELL_SIZE_BLOCKS;
        int jx = (int) (((h >>> 8) % (JITTER_BLOCKS * 2 + 1)) - JITTER_BLOCKS);
        int jz = (int) (((h >>> 16) % (JITTER_BLOCKS * 2 + 1)) - JITTER_BLOCKS);
        int x = baseX + CELL_SIZE_BLOCKS / 2 + jx;
        int z = baseZ + CELL_SIZE_BLOCKS / 2 + jz;
        return new Candidate(x, z, h);
    }

    /**
     * Any change here shifts every tree position, and it must be made in the feature class too to
     * keep the two in step.
     */
    private static long mix(long seed, int x, int z) {
        long h = seed;
        h ^= 0x9E3779B97F4A7C15L * (x + 0x7F4A7C15);
        h ^= -4417276706812531889L * (z + 374761393);
        h ^= (h >>> 33);
        h *= 0xFF51AFD7ED558CCDL;
        h ^= (h >>> 33);
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= (h >>> 33);
        return h;
    }

    /**
     * Checks offsets 0 through height inclusive, and the first position that fails m_60795_ ends
     * the scan with false.
     */
    private static boolean isClearColumn(ServerLevel level, BlockPos base, int height) {
        for (int i = 0; i <= height; i++) {
            if (!level.m_8055_(base.m_6630_(i)).m_60795_()) return false;
        }
        return true;
    }

    /**
     * Uses the first variant when the draw is below 0.35 and the second otherwise, taking the
     * generator from level.m_7726_().m_8481_(). Returns false if the registry lacks the key.
     */
    private static boolean placeVanillaSnowySpruce(ServerLevel level, BlockPos base, RandomSource random) {
        ResourceKey<ConfiguredFeature<?, ?>> key = (random.m_188501_() < 0.35f)
                ? TreeFeatures.f_195128_
                : TreeFeatures.f_195127_;

        Registry<ConfiguredFeature<?, ?>> reg = level.m_9598_().m_175515_(Registries.f_256911_);
        Holder.Reference<ConfiguredFeature<?, ?>> holder = reg.m_203636_(key).orElse(null);
        if (holder == null) return false;

        boolean placed = holder.m_203334_().m_224953_(level, level.m_7726_().m_8481_(), random, base);
        if (placed) dustSnowOnLeaves(level, base, random);
        return placed;
    }

    /**
     * Same 11 by 11 by 25 scan as the generation feature: a leaf whose position above passes
     * m_60795_ is kept when its draw is at most 0.65, and gets a layer count of 1 plus
     * m_188503_(2).
     */
    private static void dustSnowOnLeaves(ServerLevel level, BlockPos base, RandomSource random) {
        int minX = base.m_123341_() - 5;
        int maxX = base.m_123341_() + 5;
        int minZ = base.m_123343_() - 5;
        int maxZ = base.m_123343_() + 5;
        int minY = base.m_123342_() + 2;
        int maxY = base.m_123342_() + 26;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    BlockPos leaf = new BlockPos(x, y, z);
                    if (!level.m_8055_(leaf).m_60713_(Blocks.f_50051_)) continue;

                    BlockPos snowPos = leaf.m_7494_();
                    if (!level.m_8055_(snowPos).m_60795_()) continue;
                    if (random.m_188501_() > 0.65f) continue;

                    int layers = 1 + random.m_188503_(2);
                    level.m_7731_(snowPos, Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, layers), 2);
                }
            }
        }
    }

    /**
     * Same append-only JSON line logger as the feature's, tagged with a different runId, and it
     * drops every exception silently.
     */
    private static void dbg(String hypothesisId, String message, Map<String, Object> data) {
        try {
            String payload =
                    "{"
                            + "\"sessionId\":\"debug-session\","
                            + "\"runId\":\"trees-2\","
                            + "\"hypothesisId\":\"" + hypothesisId + "\","
                            + "\"location\":\"SnowfieldTreePopulator\","
                            + "\"message\":\"" + message + "\","
                            + "\"data\":" + toJson(data) + ","
                            + "\"timestamp\":" + System.currentTimeMillis()
                            + "}\n";

            Path p = Path.of("c:\\\\Users\\\\devuser\\\\Downloads\\\\Mod Requirements\\\\Minecraft Mod WIP\\\\Minecraft Forge Modding\\\\Presence\\\\.cursor\\\\debug.log");
            Files.createDirectories(p.getParent());
            Files.writeString(p, payload, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes numbers and booleans bare and null as a literal, and quotes every other value with
     * backslashes and quotes escaped; keys are not escaped.
     */
    private static String toJson(Map<String, Object> data) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        boolean first = true;
        for (var e : data.entrySet()) {
            if (!first) sb.append(",");
            first = false;
            sb.append("\"").append(e.getKey()).append("\":");
            Object v = e.getValue();
            if (v == null) sb.append("null");
            else if (v instanceof Number || v instanceof Boolean) sb.append(v);
            else {
                String s = String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"");
                sb.append("\"").append(s).append("\"");
            }
        }
        sb.append("}");
        return sb.toString();
    }
}
