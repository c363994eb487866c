/*
 * Places spruce trees on a jittered grid during chunk feature generation, using only the world
 * seed and cell coordinates, so every chunk reaches the same tree positions whatever order chunks
 * are generated in. The placement entry point maps its chunk to the 10-block cells that overlap it
 * and asks candidateForCell for each cell's thinned point. It keeps points inside the chunk, then
 * filters them by distance from x=0, z=0, by ground and by a clear column before handing off to a
 * registered tree feature. Each placed tree gets a snow-dusting pass over nearby leaves, and entry
 * and exit counters are appended as JSON lines to a local log file through dbg.
 */
package EltaVio.GroupID.presence.worldgen;

import com.mojang.serialization.Codec;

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
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SnowLayerBlock;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class SnowfieldTallSpruceGridFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Grid pitch: each cell owns at most one tree, placed at the cell origin plus CELL_SIZE_BLOCKS
     * / 2 = 5 on each axis, then jittered.
     */
    private static final int CELL_SIZE_BLOCKS = 10;
    private static final int JITTER_BLOCKS = 4; // set to 0 for perfect grid, 4 for subtle offset
    private static final int MIN_DISTANCE_BLOCKS = 7;
    /**
     * Two candidates closer than 7 blocks (squared distance below 49) compete, and only the one
     * with the smaller hash survives.
     */
    private static final int MIN_DISTANCE_SQ = MIN_DISTANCE_BLOCKS * MIN_DISTANCE_BLOCKS;
    // Safe zone around the structure center.
    private static final int HOUSE_SAFE_RADIUS_BLOCKS = 20;
    /**
     * Compared against the squared distance of a candidate from x=0, z=0, not from the chunk; for
     * example, (12, 15) gives 144 + 225 = 369 < 400 and is skipped.
     */
    private static final int HOUSE_SAFE_RADIUS_SQ = HOUSE_SAFE_RADIUS_BLOCKS * HOUSE_SAFE_RADIUS_BLOCKS;

    public SnowfieldTallSpruceGridFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * Returns true when at least one tree is placed in this chunk; a chunk with no qualifying
     * candidate, or whose every placement fails, returns false.
     */
    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        dbg("A",
                "place:enter",
                Map.of(
                        "origin", origin.m_123344_(),
                        "dim", String.valueOf(level.m_6018_().m_46472_().m_135782_())
                ));

        // Only candidates that fall inside this chunk are placed here.

        int chunkX = origin.m_123341_() >> 4;
        int chunkZ = origin.m_123343_() >> 4;

        // Shifting by 4 gives the 16-wide chunk index with floor rounding: x=37 gives chunk 2,
        // spanning 32..47, and x=-1 gives chunk -1, spanning -16..-1.
        int minX = chunkX << 4;
        int minZ = chunkZ << 4;
        int maxX = minX + 15;
        int maxZ = minZ + 15;

        boolean any = false;
        int attempted = 0;
        int skippedHouse = 0;
        int skippedGround = 0;
        int skippedColumn = 0;
        int placed = 0;
        // Apart from cell coordinates, the seed is the only input to candidate hashing, so results
        // repeat for a world and do not depend on chunk generation order.
        long seed = level.m_6018_().m_7328_();

        // Floor division makes negative coordinates round down: chunk 2 (32..47) covers cells
        // 3..4, and chunk -1 (-16..-1) covers cells floor(-1.6) = -2 to floor(-0.1) = -1.
        int cellMinX = floorDiv(minX, CELL_SIZE_BLOCKS);
        int cellMaxX = floorDiv(maxX, CELL_SIZE_BLOCKS);
        int cellMinZ = floorDiv(minZ, CELL_SIZE_BLOCKS);
        int cellMaxZ = floorDiv(maxZ, CELL_SIZE_BLOCKS);

        for (int cx = cellMinX; cx <= cellMaxX; cx++) {
            for (int cz = cellMinZ; cz <= cellMaxZ; cz++) {
                Candidate c = candidateForCell(seed, cx, cz);
                if (c == null) continue;
                // Cells straddle chunk edges and jitter moves points by up to 4, so a cell's point
                // can fall in a neighbouring chunk; for example, cell 3 can yield x=31, which
                // belongs to chunk 1. Such points are left to the chunk that contains them, so
                // each point is handled by exactly one chunk.
                if (c.x < minX || c.x > maxX || c.z < minZ || c.z > maxZ) continue;

                attempted++;
                // The long arithmetic keeps the squared distance from overflowing int for
                // coordinates far from the origin.
                if (((long) c.x * c.x + (long) c.z * c.z) < HOUSE_SAFE_RADIUS_SQ) {
                    skippedHouse++;
                    continue;
                }

                // The heightmap y at the candidate column becomes the tree base, and the ground
                // and column checks below are all relative to it.
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, c.x, c.z);
                BlockPos base = new BlockPos(c.x, y, c.z);

                // Trees must stand on a snow block.
                if (!level.m_8055_(base.m_7495_()).m_60713_(Blocks.f_50127_)) {
                    skippedGround++;
                    continue;
                }
                // Ensure base block is air so we don't embed roots in snow block.
                if (!level.m_8055_(base).m_60795_()) {
                    skippedGround++;
                    continue;
                }

                // Requires 23 positions, from the base through base plus 22, to pass the same
                // m_60795_ test as the base, so a tree is not attempted where anything overhangs
                // the spot. Failures here are counted apart from ground failures.
                if (!isClearColumn(level, base, 22)) {
                    skippedColumn++;
                    continue;
                }

                // The context's random source picks the tree variant and drives the snow dusting,
                // so these vary per placement while the position stays fixed by the seed.
                boolean ok = placeVanillaSnowySpruce(level, context.m_159775_(), base, context.m_225041_());
                any = any || ok;
                if (ok) placed++;
            }
        }

        dbg("A",
                "place:exit",
                Map.of(
                        "chunkX", chunkX,
                        "chunkZ", chunkZ,
                        "attempted", attempted,
                        "skippedHouse", skippedHouse,
                        "skippedGround", skippedGround,
                        "skippedColumn", skippedColumn,
                        "placed", placed,
                        "any", any
                ));

        return any;
    }

    /**
     * Appends one JSON object per call, as a line, to a fixed log path after creating its parent
     * directories. Every exception, including I/O failures, is swallowed. hypothesisId and message
     * are inserted without escaping, so they must not contain quotes or backslashes.
     */
    private static void dbg(String hypothesisId, String message, Map<String, Object> data) {
        try {
            String payload =
                    "{"
                            + "\"sessionId\":\"debug-session\","
                            + "\"runId\":\"trees-1\","
                            + "\"hypothesisId\":\"" + hypothesisId + "\","
                            + "\"location\":\"SnowfieldTallSpruceGridFeature\","
                            + "\"message\":\"" + message + "\","
                            + "\"data\":" + toJson(data) + ","
                            + "\"timestamp\":" + System.currentTimeMillis()
                            + "}\n";

            Path p = Path.of("c:\\\\Users\\\\devuser\\\\Downloads\\\\Mod Requirements\\\\Minecraft Mod WIP\\\\Minecraft Forge Modding\\\\Presence\\\\.cursor\\\\debug.log");
            Files.createDirectories(p.getParent());
            Files.writeString(p, payload, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception ignored) {
            // debug must never crash worldgen
        }
    }

    /**
     * Numbers and booleans are written bare and null as the literal null. Every other value
     * becomes a string with backslashes and double quotes escaped. Keys are not escaped, and they
     * appear in the map's own iteration order.
     */
    private static String toJson(Map<String, Object> data) {
        // tiny deterministic JSON writer for debug only (no external deps)
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        boolean first = true;
        for (var e : data.entrySet()) {
            if (!first) sb.append(",");
            first = false;
            sb.append("\"").append(e.getKey()).append("\":");
            Object v = e.getValue();
            if (v == null) {
                sb.append("null");
            } else if (v instanceof Number || v instanceof Boolean) {
                sb.append(v);
            } else {
                String s = String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"");
                sb.append("\"").append(s).append("\"");
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * h keeps the full hash so that neighbouring candidates can be ranked against each other
     * during suppression.
     */
    private record Candidate(int x, int z, long h) { }

    private static int floorDiv(int value, int divisor) {
        // Rounds toward negative infinity through double division: floorDiv(-16, 10) = floor(-1.6)
        // = -2, where integer division would give -1.
        return (int) Math.floor((double) value / divisor);
    }

    /**
     * Returns the cell's point only if its hash passes the roll and no nearby neighbour outranks
     * it; otherwise returns null.
     */
    private static Candidate candidateForCell(long worldSeed, int cellX, int cellZ) {
        long h = mix(worldSeed, cellX, cellZ);
        // The low 8 bits decide whether the cell has a point at all, and rolls 0..180 are
        // accepted: 181 of 256 values, about 70.7%.
        int roll = (int) (h & 0xFF); // 0..255
        // 70% chance
        if (roll > 180) return null;

        int baseX = cellX * CELL_SIZE_BLOCKS;
        int baseZ = cellZ * CELL_SIZE_BLOCKS;
        // h >>> 8 is non-negative, so modulo 9 gives 0..8 and the offset lands in -4..4. Taking
        // bits from 8 and from 16 upward keeps the x and z offsets apart from the roll. For
        // example, cell 3 puts x anywhere in 31..39.
        int jx = (int) (((h >>> 8) % (JITTER_BLOCKS * 2 + 1)) - JITTER_BLOCKS);
        int jz = (int) (((h >>> 16) % (JITTER_BLOCKS * 2 + 1)) - JITTER_BLOCKS);
        int x = baseX + CELL_SIZE_BLOCKS / 2 + jx;
        int z = baseZ + CELL_SIZE_BLOCKS / 2 + jz;

        // Suppression: if any neighboring raw candidate within 7 blocks has higher priority (hash), skip this one.
        Candidate me = new Candidate(x, z, h);
        // Neighbours come from rawCandidate, so a neighbour that would itself be suppressed can
        // still drop this point, and two points with equal hashes both survive. Checking only the
        // eight surrounding cells is enough: cells two apart have centres 20 apart, and jitter can
        // close that only to 12.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue;
                Candidate other = rawCandidate(worldSeed, cellX + dx, cellZ + dz);
                if (other == null) continue;
                int ddx = other.x - me.x;
                int ddz = other.z - me.z;
                // A squared distance below 49 means closer than 7 blocks; for example, points
                // (35,35) and (41,38) are 36 + 9 = 45 apart squared, so they compete.
                if (ddx * ddx + ddz * ddz >= MIN_DISTANCE_SQ) continue;
                // Tie-break with hash (deterministic). Keep smaller hash as higher priority.
                if (other.h < me.h) return null;
            }
        }

        return me;
    }

    /**
     * Computes the same point as candidateForCell, without neighbour suppression. Its formula must
     * stay identical to the one there, or suppression will compare against the wrong neighbour
     * positions.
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
     * Spreads the seed and cell coordinates across all 64 bits with multiply and xor-shift steps,
     * so adjacent cells get unrelated rolls and offsets.
     */
    private static long mix(long seed, int x, int z) {
        long h = seed;
        h ^= 0x9E3779B97F4A7C15L * (x + 0x7F4A7C15);
        h ^= -4417276706812531889L * (z + 374761393);
        // xorshift-ish avalanche
        h ^= (h >>> 33);
        h *= 0xFF51AFD7ED558CCDL;
        h ^= (h >>> 33);
        h *= 0xC4CEB9FE1A85EC53L;
        h ^= (h >>> 33);
        return h;
    }

    /**
     * Tests height + 1 positions, offsets 0 through height inclusive, and stops with false at the
     * first that fails m_60795_.
     */
    private static boolean isClearColumn(WorldGenLevel level, BlockPos base, int height) {
        for (int i = 0; i <= height; i++) {
            if (!level.m_8055_(base.m_6630_(i)).m_60795_()) return false;
        }
        return true;
    }

    /**
     * Looks up the chosen configured tree in the level's registry and returns false without
     * placing if the key is absent. Snow is dusted only after a successful placement.
     */
    private static boolean placeVanillaSnowySpruce(WorldGenLevel level, ChunkGenerator generator, BlockPos base, RandomSource random) {
        // Use the first tree variant about a third of the time.
        ResourceKey<ConfiguredFeature<?, ?>> key = (random.m_188501_() < 0.35f)
                ? TreeFeatures.f_195128_
                : TreeFeatures.f_195127_;

        Registry<ConfiguredFeature<?, ?>> reg = level.m_6018_().m_9598_().m_175515_(Registries.f_256911_);
        Holder.Reference<ConfiguredFeature<?, ?>> holder = reg.m_203636_(key).orElse(null);
        if (holder == null) return false;

        boolean placed = holder.m_203334_().m_224953_(level, generator, random, base);
        if (placed) {
            dustSnowOnLeaves(level, base, random);
        }
        return placed;
    }

    private static void dustSnowOnLeaves(WorldGenLevel level, BlockPos base, RandomSource random) {
        // Lightly dust snow layers on leaves that have air above them.
        int minX = base.m_123341_() - 5;
        int maxX = base.m_123341_() + 5;
        int minZ = base.m_123343_() - 5;
        int maxZ = base.m_123343_() + 5;
        // Scans an 11 by 11 column area around the trunk, from 2 to 26 above the base: 25 layers,
        // or 3025 positions per tree.
        int minY = base.m_123342_() + 2;
        int maxY = base.m_123342_() + 26;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                for (int y = minY; y <= maxY; y++) {
                    BlockPos leaf = new BlockPos(x, y, z);
                    // Only f_50051_ blocks qualify, and only when the position from leaf.m_7494_()
                    // passes m_60795_; all other blocks in the box are ignored.
                    if (!level.m_8055_(leaf).m_60713_(Blocks.f_50051_)) continue;

                    BlockPos snowPos = leaf.m_7494_();
                    if (!level.m_8055_(snowPos).m_60795_()) continue;

                    // Only dust sometimes to avoid a perfectly uniform blanket.
                    if (random.m_188501_() > 0.65f) continue;

                    int layers = 1 + random.m_188503_(2); // 1..2
                    // Each accepted leaf takes two draws from the shared random source, so the
                    // number of leaves changes the random stream that later placements in the same
                    // chunk see.
                    level.m_7731_(snowPos, Blocks.f_50125_.m_49966_().m_61124_(SnowLayerBlock.f_56581_, layers), 2);
                }
            }
        }
    }
}
