/*
 * Builds an endless straight hallway at Y=-60 from repeated copies of the
 * presence:mineshaft_hallway template, keeping its progress in MineshaftHallwaySavedData.
 * ensureHallwayPlaced places the first segment centred on x/z 0 or corrects a stored one's height.
 * It then grows the line around the arriving player and picks a spawn inside it. The public
 * ensureSegmentsAround, called from ticks, rebases stored state whose Y or rotation differs from
 * the fixed ones, then appends segments front and back until 96 blocks on each side of the focus
 * are covered. Every template lookup throws IllegalStateException when the template is absent,
 * except the spawn search, which returns empty.
 */
package EltaVio.GroupID.presence.world;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockIgnoreProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

public final class MineshaftHallwayPlacer {
    /**
     * Structure template expected at: data/presence/structures/mineshaft_hallway.nbt
     * and looked up as ResourceLocation presence:mineshaft_hallway
     */
    private static final ResourceLocation HALLWAY_ID = ResourceLocation.fromNamespaceAndPath("presence", "mineshaft_hallway");

    /** Everything is at Y=-60. */
    private static final int ORIGIN_Y = -60;

    /**
     * Direction the template's front faces at Rotation.NONE.
     */
    private static final Direction TEMPLATE_FRONT_AT_NONE = Direction.EAST;

    /** Keep at least this many blocks of hallway ahead of and behind the focus position. */
    private static final int EXPAND_RADIUS_BLOCKS = 96;

    private MineshaftHallwayPlacer() {}

    /**
     * Result of ensureHallwayPlaced: the first segment's origin and rotation, plus where and how
     * to put the player.
     */
    public record PlacementResult(BlockPos origin, Rotation rotation, SpawnInfo spawn) {}

    public record SpawnInfo(BlockPos pos, float yaw, float pitch) {}

    /**
     * Ensures the main hallway segment exists. The state stores the place origin + rotation.
     */
    public static PlacementResult ensureHallwayPlaced(ServerLevel level, Player facingPlayer) {
        MineshaftHallwaySavedData data = level.m_8895_().m_164861_(
            MineshaftHallwaySavedData::load,
            MineshaftHallwaySavedData::new,
            MineshaftHallwaySavedData.DATA_NAME
        );

        // ALWAYS use CLOCKWISE_90 rotation
        Rotation rotation = Rotation.CLOCKWISE_90;

        // Computed on every call from the template size alone, independent of what is stored.
        BlockPos desiredOrigin = computeCenteredOrigin(level, rotation);

        // placeSegment returns its argument, so origin is either the stored origin or
        // desiredOrigin just placed.
        BlockPos origin = data.isPlaced() ? data.getOrigin() : placeSegment(level, desiredOrigin, rotation);

        // Handle existing saved data - ensure correct rotation and Y level
        if (data.isPlaced() && data.getRotation() == rotation) {
            // Rotation matches - just ensure Y is correct
            if (origin.m_123342_() != desiredOrigin.m_123342_()) {
                // Only the height is corrected; the stored x and z are kept, and the segment is
                // placed again at the new height.
                origin = new BlockPos(origin.m_123341_(), desiredOrigin.m_123342_(), origin.m_123343_());
                placeSegment(level, origin, rotation);
                data.setPlaced(origin, rotation, templateLength(level, rotation));
            }
        } else {
            // Not placed yet or rotation mismatch - place at the centered origin
            origin = placeSegment(level, desiredOrigin, rotation);
            // Whatever was stored is replaced by the centred origin and the template length along
            // the hallway.
            data.setPlaced(origin, rotation, templateLength(level, rotation));
        }

        // A player still in another level is not here yet: grow around the origin he lands by.
        ensureSegmentsAround(level, origin, rotation, facingPlayer.m_9236_() == level ? facingPlayer.m_20183_() : origin);

        // If no standing spot is found, the player goes to (0, -59, 0), one above the hallway
        // level, keeping the player's own yaw and pitch.
        SpawnInfo spawn = findSafeInsideSpawn(level, origin, rotation)
                .orElseGet(() -> new SpawnInfo(
                        new BlockPos(0, ORIGIN_Y + 1, 0),
                        facingPlayer.m_146908_(),
                        facingPlayer.m_146909_()
                ));

        return new PlacementResult(origin, rotation, spawn);
    }

    /** Expands the hallway when the player walks forward (either direction). */
    public static void ensureSegmentsAround(ServerLevel level, BlockPos focus) {
        MineshaftHallwaySavedData data = level.m_8895_().m_164861_(
                MineshaftHallwaySavedData::load,
                MineshaftHallwaySavedData::new,
                MineshaftHallwaySavedData.DATA_NAME
        );
        // Before ensureHallwayPlaced has run there is no origin to grow from, so tick-driven calls
        // do nothing.
        if (!data.isPlaced()) return;

        rebaseIfNeeded(level, data, data.getOrigin(), data.getRotation());
        // data.getOrigin() is read again after the rebase, so growth measures from the rebased
        // origin.
        ensureSegmentsAround(level, data.getOrigin(), data.getRotation(), focus);
    }

    private static final Rotation FIXED_ROTATION = Rotation.CLOCKWISE_90;

    private static void rebaseIfNeeded(ServerLevel level, MineshaftHallwaySavedData data, BlockPos origin, Rotation rotation) {
        // Check if we need to rebase to Y=-60 and CLOCKWISE_90 rotation
        int desiredY = ORIGIN_Y;
        // E.g. a stored origin at y=-50, or any rotation other than CLOCKWISE_90, triggers a
        // rebase; x and z alone never do.
        boolean needsRebase = (origin.m_123342_() != desiredY) || (rotation != FIXED_ROTATION);

        if (!needsRebase) {
            return;
        }

        // Rebase existing data to use CLOCKWISE_90 rotation
        BlockPos rebased = computeCenteredOrigin(level, FIXED_ROTATION);
        placeSegment(level, rebased, FIXED_ROTATION);
        data.setPlaced(rebased, FIXED_ROTATION, templateLength(level, FIXED_ROTATION));
    }

    private static void ensureSegmentsAround(ServerLevel level, BlockPos origin, Rotation rotation, BlockPos focus) {
        MineshaftHallwaySavedData data = level.m_8895_().m_164861_(
                MineshaftHallwaySavedData::load,
                MineshaftHallwaySavedData::new,
                MineshaftHallwaySavedData.DATA_NAME
        );

        // rotation is expected to be CLOCKWISE_90; rebase the stored state if it is not.
        rebaseIfNeeded(level, data, origin, rotation);

        Direction forward = rotateDir(TEMPLATE_FRONT_AT_NONE, rotation);
        int forwardDistance = signedForwardDistance(origin, focus, forward);

        // Coverage needed on each side of the origin. E.g. a focus 40 blocks ahead needs 136 ahead
        // and 56 behind; a focus 200 behind needs -104 ahead, which the loop skips, and 296
        // behind.
        int requiredPositive = forwardDistance + EXPAND_RADIUS_BLOCKS;
        int requiredNegative = (-forwardDistance) + EXPAND_RADIUS_BLOCKS;

        int segmentLength = templateLength(level, rotation);

        int posLength = data.getPositiveLength();
        int negLength = data.getNegativeLength();

        // Each pass starts a segment where the covered stretch ends and records the new length at
        // once, so progress made before a failure is kept. E.g. with segment length 9, starting
        // from 0 and needing 96, segments start at 0, 9, ..., 90 and the loop stops at 99.
        while (posLength < requiredPositive) {
            BlockPos segmentOrigin = offsetAlong(origin, forward, posLength);
            placeSegment(level, segmentOrigin, rotation);
            posLength += segmentLength;
            data.updatePositive(posLength);
        }

        while (negLength < requiredNegative) {
            // A segment is placed by its start corner, so the one behind begins a full length
            // further back: with length 9, offsets -9, -18, ... each end where the previous one
            // began.
            int startOffset = -(negLength + segmentLength);
            BlockPos segmentOrigin = offsetAlong(origin, forward, startOffset);
            placeSegment(level, segmentOrigin, rotation);
            negLength += segmentLength;
            data.updateNegative(negLength);
        }
    }

    /**
     * Places the template's rotated footprint so it straddles x=0 and z=0 at Y=-60. E.g. a rotated
     * footprint 9 wide in x and 5 in z under CLOCKWISE_90 gives ox = -4 + 8 = 4 and oz = -2.
     */
    private static BlockPos computeCenteredOrigin(ServerLevel level, Rotation rotation) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(HALLWAY_ID);
        if (opt.isEmpty()) {
            throw new IllegalStateException("Missing structure template " + HALLWAY_ID + " (data/presence/structures/mineshaft_hallway.nbt)");
        }

        StructureTemplate template = opt.get();
        Vec3i rotatedSize = rotatedSize(template.m_163801_(), rotation);

        int y = ORIGIN_Y;
        int ox = -((rotatedSize.m_123341_() - 1) / 2);
        int oz = -((rotatedSize.m_123343_() - 1) / 2);

        // The template turns about its origin corner, so a turned footprint reaches back from it:
        // that corner moves to the far X side for CLOCKWISE_90 and 180, the far Z side for
        // COUNTERCLOCKWISE_90 and 180.
        if (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.CLOCKWISE_180) ox += rotatedSize.m_123341_() - 1;
        if (rotation == Rotation.COUNTERCLOCKWISE_90 || rotation == Rotation.CLOCKWISE_180) oz += rotatedSize.m_123343_() - 1;

        return new BlockPos(ox, y, oz);
    }

    private static BlockPos placeSegment(ServerLevel level, BlockPos origin, Rotation rotation) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(HALLWAY_ID);
        if (opt.isEmpty()) {
            throw new IllegalStateException("Missing structure template " + HALLWAY_ID);
        }

        StructureTemplate template = opt.get();
        Vec3i rotatedSize = rotatedSize(template.m_163801_(), rotation);
        int minX = origin.m_123341_();
        int minZ = origin.m_123343_();
        int maxX = origin.m_123341_() + rotatedSize.m_123341_();
        int maxZ = origin.m_123343_() + rotatedSize.m_123343_();

        // Ensure chunk generation
        level.m_6325_(minX >> 4, minZ >> 4);
        // >> 4 turns block into chunk coordinates, rounding toward negative infinity: x = -1 gives
        // chunk -1, x = 17 gives chunk 1.
        level.m_6325_(maxX >> 4, minZ >> 4);
        level.m_6325_(minX >> 4, maxZ >> 4);
        level.m_6325_(maxX >> 4, maxZ >> 4);

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74392_(false)
                .m_74383_(BlockIgnoreProcessor.f_74046_);

        template.m_230328_(level, origin, origin, settings, level.m_213780_(), 2);
        // Returning the argument lets callers place and take the origin in one expression.
        return origin;
    }

    private static Optional<SpawnInfo> findSafeInsideSpawn(ServerLevel level, BlockPos origin, Rotation rotation) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(HALLWAY_ID);
        if (opt.isEmpty()) return Optional.empty();

        StructureTemplate template = opt.get();
        StructurePlaceSettings settings = new StructurePlaceSettings().m_74379_(rotation);
        BoundingBox box = template.m_74633_(settings, origin);

        int cx = (box.m_162395_() + box.m_162399_()) / 2;
        int cz = (box.m_162398_() + box.m_162401_()) / 2;

        // Largest ring radius: half the larger of box.m_71056_() and box.m_71058_(), rounded down,
        // e.g. 9 and 5 give 4.
        int maxR = Math.max(box.m_71056_(), box.m_71058_()) / 2;
        int minY = box.m_162396_();
        int maxY = box.m_162400_();

        // Search outward in square rings from the center for two air blocks above a sturdy floor.
        for (int r = 0; r <= maxR; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Keeps only cells on the ring's edge: r = 0 is the centre alone, and ring r
                    // has 8r cells.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue;

                    int x = cx + dx;
                    int z = cz + dz;

                    // Each column is scanned upward and the lowest matching y wins, so a spot on a
                    // lower floor beats one above it.
                    for (int y = minY; y <= maxY; y++) {
                        BlockPos feet = new BlockPos(x, y, z);
                        if (!level.m_8055_(feet).m_60795_()) continue;
                        if (!level.m_8055_(feet.m_7494_()).m_60795_()) continue;

                        BlockPos below = feet.m_7495_();
                        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) continue;

                        float yaw = yawForRotation(rotation);
                        return Optional.of(new SpawnInfo(feet, yaw, 0.0f));
                    }
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Maps the rotated front direction to a yaw; any direction outside the four listed yields 0.
     */
    private static float yawForRotation(Rotation rotation) {
        Direction front = rotateDir(TEMPLATE_FRONT_AT_NONE, rotation);
        return switch (front) {
            case EAST -> -90.0f;
            case SOUTH -> 0.0f;
            case WEST -> 90.0f;
            case NORTH -> 180.0f;
            default -> 0.0f;
        };
    }

    private static Direction rotateDir(Direction start, Rotation turn) {
        return switch (turn) {
            case NONE -> start;
            case CLOCKWISE_90 -> start.m_122427_();
            case CLOCKWISE_180 -> start.m_122424_();
            case COUNTERCLOCKWISE_90 -> start.m_122428_();
        };
    }

    /**
     * Quarter turns swap x and z; a half turn keeps them. E.g. (5, 4, 9) turned CLOCKWISE_90 gives
     * (9, 4, 5).
     */
    private static Vec3i rotatedSize(Vec3i size, Rotation rotation) {
        int x = size.m_123341_();
        int y = size.m_123342_();
        int z = size.m_123343_();
        return switch (rotation) {
            case NONE, CLOCKWISE_180 -> new Vec3i(x, y, z);
            case CLOCKWISE_90, COUNTERCLOCKWISE_90 -> new Vec3i(z, y, x);
        };
    }

    /**
     * Length of one segment along the hallway: the rotated x extent if forward lies on the X axis,
     * otherwise the z extent.
     */
    private static int templateLength(ServerLevel level, Rotation rotation) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(HALLWAY_ID);
        if (opt.isEmpty()) {
            throw new IllegalStateException("Missing structure template " + HALLWAY_ID);
        }
        Vec3i rotated = rotatedSize(opt.get().m_163801_(), rotation);
        Direction forward = rotateDir(TEMPLATE_FRONT_AT_NONE, rotation);
        return (forward.m_122434_() == Direction.Axis.X) ? rotated.m_123341_() : rotated.m_123343_();
    }

    /**
     * Moves origin distance blocks along forward's x and z steps, keeping Y; a negative distance
     * moves backward.
     */
    private static BlockPos offsetAlong(BlockPos origin, Direction forward, int distance) {
        int dx = forward.m_122429_() * distance;
        int dz = forward.m_122431_() * distance;
        return new BlockPos(origin.m_123341_() + dx, origin.m_123342_(), origin.m_123343_() + dz);
    }

    /**
     * Projects the horizontal offset onto forward, ignoring Y: positive is ahead of origin,
     * negative behind. E.g. steps (0, 1) with a focus 32 blocks past origin in z give 32.
     */
    private static int signedForwardDistance(BlockPos origin, BlockPos pos, Direction forward) {
        int dx = pos.m_123341_() - origin.m_123341_();
        int dz = pos.m_123343_() - origin.m_123343_();
        return dx * forward.m_122429_() + dz * forward.m_122431_();
    }
}
