/*
 * Lays out a grid of structure templates in a ServerLevel and keeps it growing around a focus
 * position, with a chest template and a spawn point inside. ensureLibraryPlaced fixes the grid's
 * origin and rotation on first use and stores them with the segment and row extents in
 * InfiniteLibrarySavedData. It then grows the grid, picks a spawn and places the chest. The grid
 * runs along a forward axis, alternating two hallway templates, and repeats in side rows one
 * template width apart along the right axis. Each growth step writes its new extent to the saved
 * data as soon as it is placed, so a later call resumes from there.
 */
package EltaVio.GroupID.presence.world;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public final class InfiniteLibraryPlacer {
    /**
     * Segment index 0 and every even index use MAIN_ID, odd indices use LONG_ID; CHEST_ID is the
     * chest template placed near the spawn.
     */
    private static final ResourceLocation MAIN_ID = ResourceLocation.fromNamespaceAndPath("presence", "main_hallway1");
    private static final ResourceLocation LONG_ID = ResourceLocation.fromNamespaceAndPath("presence", "long_hallway1");
    private static final ResourceLocation CHEST_ID = ResourceLocation.fromNamespaceAndPath("presence", "chest1");

    // Y level where the structure’s structure-block origin Y is placed (absolute world Y).
    private static final int ORIGIN_Y = -60;

    // The direction the template’s “front” faces when rotation is NONE.
    private static final Direction TEMPLATE_FRONT_AT_NONE = Direction.SOUTH;
    /**
     * Margin in blocks the grid must reach past the focus in each of the four horizontal
     * directions; growth stops once every side covers it.
     */
    private static final int EXPAND_RADIUS_BLOCKS = 96;
    /**
     * Chest search window: 24 to 48 blocks ahead of the spawn along the forward axis and 4 blocks
     * to each side, giving 9 lateral columns per step.
     */
    private static final int CHEST_MIN_DISTANCE = 24;
    private static final int CHEST_MAX_DISTANCE = 48;
    private static final int CHEST_SEARCH_HALF_WIDTH = 4;

    /**
     * Feet position plus the yaw and pitch to give a player arriving in the library.
     */
    public record SpawnInfo(BlockPos pos, float yaw, float pitch) {}
    /**
     * What ensureLibraryPlaced hands back: the grid origin, its rotation and the chosen spawn.
     */
    public record PlacementResult(BlockPos origin, Rotation rotation, SpawnInfo spawn) {}

    private InfiniteLibraryPlacer() {}

    /**
     * Rotation and origin come from the saved data once set, otherwise from the player's
     * horizontal facing and the centred origin, so the player's facing only matters on the first
     * call. The main segment and saved state are written first so growth can read them, and the
     * chest search needs the spawn found afterwards.
     */
    public static PlacementResult ensureLibraryPlaced(ServerLevel level, Player facingPlayer) {
        InfiniteLibrarySavedData data = level.m_8895_()
                .m_164861_(InfiniteLibrarySavedData::load, InfiniteLibrarySavedData::new, InfiniteLibrarySavedData.DATA_NAME);

        Rotation rotation = data.isPlaced() ? data.getRotation() : rotationForPlayerFacing(facingPlayer);
        // Worked out even when already placed, because its Y (always ORIGIN_Y) is compared with
        // the stored origin below.
        BlockPos desiredOrigin = computeCenteredOrigin(level, rotation);
        BlockPos origin = data.isPlaced() ? data.getOrigin() : desiredOrigin;

        if (!data.isPlaced()) {
            placeSegment(level, origin, rotation, MAIN_ID);
            int mainLength = templateLength(level, rotation, MAIN_ID);
            data.setPlaced(origin, rotation, mainLength);
        } else if (origin.m_123342_() != desiredOrigin.m_123342_()) {
            // Only Y moves to the new level; the stored X and Z stay, so a changed ORIGIN_Y places
            // the main segment again straight above or below the old spot.
            origin = new BlockPos(origin.m_123341_(), desiredOrigin.m_123342_(), origin.m_123343_());
            placeSegment(level, origin, rotation, MAIN_ID);
            data.setPlaced(origin, rotation, templateLength(level, rotation, MAIN_ID));
        }

        // A player still in another level is not here yet: grow around the origin he lands by.
        ensureSegmentsAround(level, origin, rotation, facingPlayer.m_9236_() == level ? facingPlayer.m_20183_() : origin);

        // If no air-over-floor column is found in the main segment, the spawn falls back to world
        // X/Z 0, one block above ORIGIN_Y (Y -59), keeping the player's own yaw and pitch.
        SpawnInfo spawn = findSafeInsideSpawn(level, origin, rotation)
                .orElseGet(() -> new SpawnInfo(
                        new BlockPos(0, ORIGIN_Y + 1, 0),
                        facingPlayer.m_146908_(),
                        facingPlayer.m_146909_()
                ));

        // The chest search starts from the spawn position, so the chest ends up at the spawn's Y.
        ensureChestPlaced(level, data, origin, rotation, spawn.pos());

        return new PlacementResult(origin, rotation, spawn);
    }

    /**
     * Entry point for growth around a moving focus; does nothing until ensureLibraryPlaced has
     * stored an origin.
     */
    public static void ensureSegmentsAround(ServerLevel level, BlockPos focus) {
        InfiniteLibrarySavedData data = level.m_8895_()
                .m_164861_(InfiniteLibrarySavedData::load, InfiniteLibrarySavedData::new, InfiniteLibrarySavedData.DATA_NAME);
        if (!data.isPlaced()) return;
        ensureSegmentsAround(level, data.getOrigin(), data.getRotation(), focus);
    }

    /**
     * Grows in a fixed order: forward segments, backward segments, right rows, left rows. Forward
     * and backward segments go into every row already built, so rows stay the same length. New
     * rows then read the updated end indices and are built to the full current length.
     */
    private static void ensureSegmentsAround(ServerLevel level, BlockPos origin, Rotation rotation, BlockPos focus) {
        InfiniteLibrarySavedData data = level.m_8895_()
                .m_164861_(InfiniteLibrarySavedData::load, InfiniteLibrarySavedData::new, InfiniteLibrarySavedData.DATA_NAME);

        Direction forward = rotateDir(TEMPLATE_FRONT_AT_NONE, rotation);
        Direction right = forward.m_122427_();

        int forwardDistance = signedForwardDistance(origin, focus, forward);
        // Example: a focus 10 blocks ahead of the origin gives forwardDistance 10,
        // requiredPositive 106 and requiredNegative 86.
        int requiredPositive = forwardDistance + EXPAND_RADIUS_BLOCKS;
        int requiredNegative = -forwardDistance + EXPAND_RADIUS_BLOCKS;
        int rightDistance = signedForwardDistance(origin, focus, right);
        int requiredRight = rightDistance + EXPAND_RADIUS_BLOCKS;
        int requiredLeft = -rightDistance + EXPAND_RADIUS_BLOCKS;

        int mainLength = templateLength(level, rotation, MAIN_ID);
        int longLength = templateLength(level, rotation, LONG_ID);
        // The main template's width across the forward axis, kept at least 1 so row offsets stay
        // distinct and ceilDiv gets a positive divisor.
        int rowSpacing = Math.max(1, templateWidth(level, rotation, MAIN_ID));

        int posLength = data.getPositiveLength();
        int negLength = data.getNegativeLength();
        int posIndex = data.getMaxPositiveIndex();
        int negIndex = data.getMaxNegativeIndex();
        int maxRightRow = data.getMaxRightRow();
        int maxLeftRow = data.getMaxLeftRow();
        // Example: requiredRight 96 with rowSpacing 9 gives 11, so right rows 1 to 11 must exist;
        // a focus far to the left makes requiredRight negative and the max keeps the target at 0.
        int requiredRightRow = Math.max(0, ceilDiv(requiredRight, rowSpacing));
        int requiredLeftRow = Math.max(0, ceilDiv(requiredLeft, rowSpacing));

        // Each forward segment starts where the covered length ends, and the index parity picks
        // its template and length. Example with mainLength 31, longLength 40 and a saved posLength
        // of 31: index 1 (long) goes at offset 31 and the length becomes 71, then index 2 (main)
        // at 71 gives 102, which meets a requirement of 96.
        while (posLength < requiredPositive) {
            int nextIndex = posIndex + 1;
            int length = lengthForIndex(nextIndex, mainLength, longLength);
            BlockPos segmentOrigin = offsetAlong(origin, forward, posLength);
            placeSegmentRowRange(level, segmentOrigin, rotation, templateIdForIndex(nextIndex), right, rowSpacing, -maxLeftRow, maxRightRow);
            posLength += length;
            posIndex = nextIndex;
            // Saved after every segment, so an exception from a later placement leaves the data
            // matching what was built.
            data.updatePositive(posIndex, posLength);
        }

        // Backward segments end where the covered length begins, so each starts a full segment
        // length further back. Example with a saved negLength of 0: index -1 (long, 40) starts at
        // -40, then index -2 (main, 31) starts at -71.
        while (negLength < requiredNegative) {
            int nextIndex = negIndex - 1;
            int length = lengthForIndex(nextIndex, mainLength, longLength);
            int startOffset = -(negLength + length);
            BlockPos segmentOrigin = offsetAlong(origin, forward, startOffset);
            placeSegmentRowRange(level, segmentOrigin, rotation, templateIdForIndex(nextIndex), right, rowSpacing, -maxLeftRow, maxRightRow);
            negLength += length;
            negIndex = nextIndex;
            data.updateNegative(negIndex, negLength);
        }

        // Each new row is built whole from negIndex to posIndex, the values the two loops above
        // just reached.
        while (maxRightRow < requiredRightRow) {
            int nextRow = maxRightRow + 1;
            placeRowSegments(level, origin, rotation, forward, right, rowSpacing, nextRow, negIndex, posIndex, mainLength, longLength);
            maxRightRow = nextRow;
            data.updateRightRow(maxRightRow);
        }

        // Left rows pass negative row indices, so their offset along right is negative.
        while (maxLeftRow < requiredLeftRow) {
            int nextRow = maxLeftRow + 1;
            placeRowSegments(level, origin, rotation, forward, right, rowSpacing, -nextRow, negIndex, posIndex, mainLength, longLength);
            maxLeftRow = nextRow;
            data.updateLeftRow(maxLeftRow);
        }
    }

    /**
     * The main template's rotated footprint is centred on world X/Z 0. Example: an unturned size of
     * 9 by 31 gives an origin X of -4 and Z of -15. The ServerLevel is only used to look up the
     * template.
     */
    private static BlockPos computeCenteredOrigin(ServerLevel level, Rotation rotation) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(MAIN_ID);
        // A missing template throws IllegalStateException, which stops ensureLibraryPlaced before
        // anything has been placed in that call.
        if (opt.isEmpty()) {
            throw new IllegalStateException("Missing structure template presence:main_hallway1 (data/presence/structures/main_hallway1.nbt)");
        }
        StructureTemplate template = opt.get();
        Vec3i rotatedSize = rotatedSize(template.m_163801_(), rotation);

        int y = ORIGIN_Y;

        // Approx center in X/Z around world X/Z 0
        int ox = -((rotatedSize.m_123341_() - 1) / 2);
        int oz = -((rotatedSize.m_123343_() - 1) / 2);

        // The template turns about its origin corner, so a turned footprint reaches back from it:
        // that corner moves to the far X side for CLOCKWISE_90 and 180, the far Z side for
        // COUNTERCLOCKWISE_90 and 180.
        if (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.CLOCKWISE_180) ox += rotatedSize.m_123341_() - 1;
        // Example for CLOCKWISE_180 with the 9 by 31 template: ox goes from -4 to -4 + 8 = 4 and
        // oz from -15 to -15 + 30 = 15, so the footprint reaching back from that corner still
        // spans X -4..4 and Z -15..15.
        if (rotation == Rotation.COUNTERCLOCKWISE_90 || rotation == Rotation.CLOCKWISE_180) oz += rotatedSize.m_123343_() - 1;

        return new BlockPos(ox, y, oz);
    }

    /**
     * Looks up the template, loads chunks around it and places it with the given rotation, using
     * the origin both as position and pivot; returns the origin it was given and throws
     * IllegalStateException if the template is missing.
     */
    private static BlockPos placeSegment(ServerLevel level, BlockPos origin, Rotation rotation, ResourceLocation templateId) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(templateId);
        if (opt.isEmpty()) {
            throw new IllegalStateException("Missing structure template " + templateId);
        }
        StructureTemplate template = opt.get();
        Vec3i rotatedSize = rotatedSize(template.m_163801_(), rotation);

        // Load the chunks at the corners the structure will touch
        int minX = origin.m_123341_();
        int minZ = origin.m_123343_();
        // maxX and maxZ are one past the last block; the shift by 4 turns block coordinates into
        // chunk coordinates, flooring negatives, so X -1 lands in chunk -1.
        int maxX = origin.m_123341_() + rotatedSize.m_123341_();
        int maxZ = origin.m_123343_() + rotatedSize.m_123343_();

        level.m_6325_(minX >> 4, minZ >> 4);
        level.m_6325_(maxX >> 4, minZ >> 4);
        level.m_6325_(minX >> 4, maxZ >> 4);
        level.m_6325_(maxX >> 4, maxZ >> 4);

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74392_(false)
                .m_74383_(BlockIgnoreProcessor.f_74046_);

        // Flag 2: send the changes to clients
        template.m_230328_(level, origin, origin, settings, level.m_213780_(), 2);
        return origin;
    }

    /**
     * The chest uses the hallway rotation turned one more quarter clockwise. A stored chest at the
     * spawn's Y is kept: with a matching rotation nothing happens, otherwise it is placed again at
     * the same spot. With no stored chest, or one at another Y, a new spot is searched; if none is
     * found nothing is placed or saved, so the next call searches again.
     */
    private static void ensureChestPlaced(ServerLevel level, InfiniteLibrarySavedData data, BlockPos origin, Rotation rotation, BlockPos spawnPos) {
        Rotation chestRotation = rotateRotation90(rotation);
        BlockPos targetPos = null;
        if (data.isChestPlaced() && data.getChestOrigin().m_123342_() == spawnPos.m_123342_()) {
            if (data.getChestRotation() == chestRotation) return;
            targetPos = data.getChestOrigin();
        } else {
            Optional<BlockPos> chestPos = findChestPlacement(level, rotation, spawnPos);
            if (chestPos.isEmpty()) return;
            targetPos = chestPos.get();
        }
        placeSegment(level, targetPos, chestRotation, CHEST_ID);
        adjustChestFacing(level, targetPos, chestRotation);
        data.setChestPlaced(targetPos, chestRotation);
    }

    /**
     * Walks every position of the chest template's rotated size from the origin upward in X, Y and
     * Z, and turns each block of the two checked types that has the horizontal facing property
     * toward the side chosen by pickChestFacing.
     */
    private static void adjustChestFacing(ServerLevel level, BlockPos origin, Rotation rotation) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(CHEST_ID);
        if (opt.isEmpty()) return;
        Vec3i size = rotatedSize(opt.get().m_163801_(), rotation);
        int maxX = size.m_123341_();
        int maxY = size.m_123342_();
        int maxZ = size.m_123343_();
        for (int dx = 0; dx < maxX; dx++) {
            for (int dy = 0; dy < maxY; dy++) {
                for (int dz = 0; dz < maxZ; dz++) {
                    BlockPos pos = origin.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60713_(Blocks.f_50087_) && !state.m_60713_(Blocks.f_50325_)) continue;
                    if (!state.m_61138_(HorizontalDirectionalBlock.f_54117_)) continue;
                    Direction current = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
                    Direction best = pickChestFacing(level, pos, current);
                    if (best != current) {
                        level.m_7731_(pos, state.m_61124_(HorizontalDirectionalBlock.f_54117_, best), 3);
                    }
                }
            }
        }
    }

    /**
     * Returns the first horizontal direction that is open in front with a solid block behind.
     * Failing that, it returns the first open direction other than current, or current when no
     * other side is open; meeting current while open leaves best unchanged, so a later open side
     * can still replace it.
     */
    private static Direction pickChestFacing(ServerLevel level, BlockPos pos, Direction current) {
        Direction best = current;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (isChestFacingValid(level, pos, dir)) return dir;
            if (best == current && isChestFacingOpen(level, pos, dir)) best = dir;
        }
        return best;
    }

    /**
     * Valid means an open block in front and, on the opposite side, a block whose face toward the
     * chest is solid.
     */
    private static boolean isChestFacingValid(ServerLevel level, BlockPos pos, Direction facing) {
        return isChestFacingOpen(level, pos, facing)
                && isChestBackSolid(level, pos, facing.m_122424_());
    }

    private static boolean isChestFacingOpen(ServerLevel level, BlockPos pos, Direction facing) {
        BlockPos front = pos.m_121945_(facing);
        return level.m_8055_(front).m_60812_(level, front).m_83281_();
    }

    private static boolean isChestBackSolid(ServerLevel level, BlockPos pos, Direction backDir) {
        BlockPos back = pos.m_121945_(backDir);
        // The back block is tested on its face pointing toward the chest.
        return level.m_8055_(back).m_60783_(level, back, backDir.m_122424_());
    }

    /**
     * Scans 25 distances by 9 lateral columns at spawn Y and one above, at most 450 checks,
     * nearest distance first. Each block of the searched type found there gets a spot tried beside
     * it, and the fallback row is used only when none succeeds.
     */
    private static Optional<BlockPos> findChestPlacement(ServerLevel level, Rotation rotation, BlockPos spawnPos) {
        Direction forward = rotateDir(TEMPLATE_FRONT_AT_NONE, rotation);
        Direction right = forward.m_122427_();
        int y = spawnPos.m_123342_();
        for (int distance = CHEST_MIN_DISTANCE; distance <= CHEST_MAX_DISTANCE; distance++) {
            BlockPos base = offsetAlong(spawnPos, forward, distance);
            for (int lateral = -CHEST_SEARCH_HALF_WIDTH; lateral <= CHEST_SEARCH_HALF_WIDTH; lateral++) {
                BlockPos scanPos = offsetAlong(base, right, lateral);
                for (int dy = 0; dy <= 1; dy++) {
                    BlockPos shelfPos = new BlockPos(scanPos.m_123341_(), y + dy, scanPos.m_123343_());
                    if (!level.m_8055_(shelfPos).m_60713_(Blocks.f_50078_)) continue;
                    Optional<BlockPos> candidate = findAdjacentChestSpot(level, shelfPos, y);
                    if (candidate.isPresent()) return candidate;
                }
            }
        }
        return findFallbackChestSpot(level, spawnPos, forward, right);
    }

    /**
     * Tries the four horizontal neighbours of the matched block, dropped to spawnY since the match
     * may sit one block higher; a spot needs air and a floor below with a solid top face.
     */
    private static Optional<BlockPos> findAdjacentChestSpot(ServerLevel level, BlockPos shelfPos, int spawnY) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = shelfPos.m_121945_(dir);
            candidate = new BlockPos(candidate.m_123341_(), spawnY, candidate.m_123343_());
            if (!level.m_8055_(candidate).m_60795_()) continue;
            BlockPos below = candidate.m_7495_();
            if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) continue;
            return Optional.of(candidate);
        }
        return Optional.empty();
    }

    /**
     * Turns a rotation one quarter clockwise, cycling NONE, CLOCKWISE_90, CLOCKWISE_180,
     * COUNTERCLOCKWISE_90 and back to NONE.
     */
    private static Rotation rotateRotation90(Rotation rotation) {
        return switch (rotation) {
            case NONE -> Rotation.CLOCKWISE_90;
            case CLOCKWISE_90 -> Rotation.CLOCKWISE_180;
            case CLOCKWISE_180 -> Rotation.COUNTERCLOCKWISE_90;
            case COUNTERCLOCKWISE_90 -> Rotation.NONE;
        };
    }

    /**
     * Checks only the row at CHEST_MIN_DISTANCE ahead, nine columns from left to right, with the
     * same air and floor test but no need for a nearby block of the searched type.
     */
    private static Optional<BlockPos> findFallbackChestSpot(ServerLevel level, BlockPos spawnPos, Direction forward, Direction right) {
        BlockPos base = offsetAlong(spawnPos, forward, CHEST_MIN_DISTANCE);
        int y = spawnPos.m_123342_();
        for (int lateral = -CHEST_SEARCH_HALF_WIDTH; lateral <= CHEST_SEARCH_HALF_WIDTH; lateral++) {
            BlockPos candidate = offsetAlong(base, right, lateral);
            candidate = new BlockPos(candidate.m_123341_(), y, candidate.m_123343_());
            if (!level.m_8055_(candidate).m_60795_()) continue;
            BlockPos below = candidate.m_7495_();
            if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) continue;
            return Optional.of(candidate);
        }
        return Optional.empty();
    }

    /**
     * Only the main segment's box at the origin is searched; returns empty when the template is
     * missing or no column qualifies.
     */
    private static Optional<SpawnInfo> findSafeInsideSpawn(ServerLevel level, BlockPos origin, Rotation rotation) {
        // Find a 2-block air column with a solid floor below inside the structure's bounding box.

        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(MAIN_ID);
        if (opt.isEmpty()) return Optional.empty();
        StructureTemplate template = opt.get();

        StructurePlaceSettings settings = new StructurePlaceSettings().m_74379_(rotation);
        BoundingBox box = template.m_74633_(settings, origin);

        // Centre is the midpoint of the box's min and max corners, with integer division rounding
        // toward zero.
        int cx = (box.m_162395_() + box.m_162399_()) / 2;
        int cz = (box.m_162398_() + box.m_162401_()) / 2;
        // Search radius is half the larger of the two box measures read here.
        int maxR = Math.max(box.m_71056_(), box.m_71058_()) / 2;
        int minY = box.m_162396_();
        int maxY = box.m_162400_();

        // Search outward in rings for a good floor+air 2-height spot
        for (int r = 0; r <= maxR; r++) {
            // Ring r holds the columns whose larger offset from the centre is exactly r: one
            // column at r 0, eight at r 1, 8r in general; inner columns were already visited.
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue; // ring only
                    int x = cx + dx;
                    int z = cz + dz;

                    // Each column is scanned upward from the box bottom, so the lowest free spot
                    // in the nearest ring wins.
                    for (int y = minY; y <= maxY; y++) {
                        BlockPos feet = new BlockPos(x, y, z);
                        if (!level.m_8055_(feet).m_60795_()) continue;
                        if (!level.m_8055_(feet.m_7494_()).m_60795_()) continue;

                        BlockPos floor = feet.m_7495_();
                        if (!level.m_8055_(floor).m_60783_(level, floor, Direction.UP)) continue;

                        // The player faces along the grid's forward direction with level pitch.
                        float yaw = yawForRotation(rotation);
                        return Optional.of(new SpawnInfo(feet, yaw, 0f));
                    }
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Tries the four rotations in order and returns the first whose turned template front equals
     * the player's facing; NONE if none matches.
     */
    private static Rotation rotationForPlayerFacing(Player player) {
        Direction want = player.m_6350_(); // N/E/S/W
        Rotation[] rots = {Rotation.NONE, Rotation.CLOCKWISE_90, Rotation.CLOCKWISE_180, Rotation.COUNTERCLOCKWISE_90};
        for (Rotation r : rots) {
            if (rotateDir(TEMPLATE_FRONT_AT_NONE, r) == want) return r;
        }
        return Rotation.NONE;
    }

    /**
     * Yaw degrees per front: SOUTH 0, WEST 90, NORTH 180, EAST -90; any other direction gives 0.
     */
    private static float yawForRotation(Rotation rotation) {
        Direction front = rotateDir(TEMPLATE_FRONT_AT_NONE, rotation);
        return switch (front) {
            case SOUTH -> 0f;
            case WEST -> 90f;
            case NORTH -> 180f;
            case EAST -> -90f;
            default -> 0f;
        };
    }

    /**
     * NONE returns the input unchanged; the other three cases each apply a single direction turn.
     */
    private static Direction rotateDir(Direction start, Rotation turn) {
        return switch (turn) {
            case NONE -> start;
            case CLOCKWISE_90 -> start.m_122427_();
            case CLOCKWISE_180 -> start.m_122424_();
            case COUNTERCLOCKWISE_90 -> start.m_122428_();
        };
    }

    /**
     * Quarter turns swap X and Z, NONE and half turns keep the size, and Y never changes. Example:
     * 9 by 31 at CLOCKWISE_90 becomes 31 by 9.
     */
    private static Vec3i rotatedSize(Vec3i size, Rotation rotation) {
        int x = size.m_123341_(), y = size.m_123342_(), z = size.m_123343_();
        return switch (rotation) {
            case NONE, CLOCKWISE_180 -> new Vec3i(x, y, z);
            case CLOCKWISE_90, COUNTERCLOCKWISE_90 -> new Vec3i(z, y, x);
        };
    }

    /**
     * Length is the rotated extent along the forward axis. Example: with rotation NONE the front
     * faces SOUTH, a Z-axis direction, so a 9 by 31 template has length 31.
     */
    private static int templateLength(ServerLevel level, Rotation rotation, ResourceLocation templateId) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(templateId);
        if (opt.isEmpty()) {
            throw new IllegalStateException("Missing structure template " + templateId);
        }
        Vec3i rotated = rotatedSize(opt.get().m_163801_(), rotation);
        Direction forward = rotateDir(TEMPLATE_FRONT_AT_NONE, rotation);
        return forward.m_122434_() == Direction.Axis.X ? rotated.m_123341_() : rotated.m_123343_();
    }

    /**
     * Width is the rotated extent on the other horizontal axis, 9 in the same example, and serves
     * as the row spacing.
     */
    private static int templateWidth(ServerLevel level, Rotation rotation, ResourceLocation templateId) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(templateId);
        if (opt.isEmpty()) {
            throw new IllegalStateException("Missing structure template " + templateId);
        }
        Vec3i rotated = rotatedSize(opt.get().m_163801_(), rotation);
        Direction forward = rotateDir(TEMPLATE_FRONT_AT_NONE, rotation);
        return forward.m_122434_() == Direction.Axis.X ? rotated.m_123343_() : rotated.m_123341_();
    }

    /**
     * Places the same template in rows minRow through maxRow inclusive, each row * rowSpacing
     * blocks along right; nothing is placed when minRow exceeds maxRow.
     */
    private static void placeSegmentRowRange(ServerLevel level, BlockPos baseOrigin, Rotation rotation, ResourceLocation templateId,
                                             Direction right, int rowSpacing, int minRow, int maxRow) {
        for (int row = minRow; row <= maxRow; row++) {
            BlockPos rowOrigin = offsetAlong(baseOrigin, right, row * rowSpacing);
            placeSegment(level, rowOrigin, rotation, templateId);
        }
    }

    /**
     * Builds a row with the central row's layout: index 0 at the row origin, indices 1..maxIndex
     * ahead from offset mainLength, and -1..minIndex behind, ending at offset 0. Matching offsets
     * keep segments in neighbouring rows side by side.
     */
    private static void placeRowSegments(ServerLevel level, BlockPos origin, Rotation rotation, Direction forward, Direction right,
                                         int rowSpacing, int rowIndex, int minIndex, int maxIndex,
                                         int mainLength, int longLength) {
        int rowOffset = rowIndex * rowSpacing;
        BlockPos rowOrigin = offsetAlong(origin, right, rowOffset);
        placeSegment(level, rowOrigin, rotation, MAIN_ID);

        int posOffset = mainLength;
        for (int index = 1; index <= maxIndex; index++) {
            int length = lengthForIndex(index, mainLength, longLength);
            BlockPos segmentOrigin = offsetAlong(rowOrigin, forward, posOffset);
            placeSegment(level, segmentOrigin, rotation, templateIdForIndex(index));
            posOffset += length;
        }

        int negOffset = 0;
        for (int index = -1; index >= minIndex; index--) {
            int length = lengthForIndex(index, mainLength, longLength);
            int startOffset = -(negOffset + length);
            BlockPos segmentOrigin = offsetAlong(rowOrigin, forward, startOffset);
            placeSegment(level, segmentOrigin, rotation, templateIdForIndex(index));
            negOffset += length;
        }
    }

    /**
     * Even indices, 0 and negatives included through Math.abs, get mainLength and odd ones
     * longLength; index -3 is odd and gets longLength.
     */
    private static int lengthForIndex(int index, int mainLength, int longLength) {
        return Math.abs(index) % 2 == 0 ? mainLength : longLength;
    }

    private static ResourceLocation templateIdForIndex(int index) {
        return Math.abs(index) % 2 == 0 ? MAIN_ID : LONG_ID;
    }

    /**
     * Moves by the direction's X and Z steps only, keeping Y. Example: EAST with X step 1 and
     * distance -5 shifts X by -5.
     */
    private static BlockPos offsetAlong(BlockPos origin, Direction forward, int distance) {
        int dx = forward.m_122429_() * distance;
        int dz = forward.m_122431_() * distance;
        return new BlockPos(origin.m_123341_() + dx, origin.m_123342_(), origin.m_123343_() + dz);
    }

    /**
     * Rounds a positive quotient up and gives 0 for a non-positive value or divisor. Example: 96
     * and 9 give 104 / 9 = 11.
     */
    private static int ceilDiv(int value, int divisor) {
        if (divisor <= 0) return 0;
        if (value <= 0) return 0;
        return (value + divisor - 1) / divisor;
    }

    /**
     * Dot product of the offset with the direction's X and Z steps, giving the signed block
     * distance along that axis. Example: NORTH with Z step -1 and a focus 20 below the origin's Z
     * gives 20.
     */
    private static int signedForwardDistance(BlockPos origin, BlockPos pos, Direction forward) {
        int dx = pos.m_123341_() - origin.m_123341_();
        int dz = pos.m_123343_() - origin.m_123343_();
        return dx * forward.m_122429_() + dz * forward.m_122431_();
    }
}
