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

/**
 * Places the Flatland house structure so that the house center is always at
 * world coordinates (0,0). Also ensures one-time placement on the server.
 */
public final class FlatlandHousePlacer {

    /**
     * Store as a separate file under data/presence/structures/the_silent_house.nbt
     * (i.e. structure id: presence:the_silent_house)
     */
    private static final ResourceLocation STRUCTURE_ID =
            ResourceLocation.fromNamespaceAndPath("presence", "the_silent_house");

    /**
     * Fixed Y of the template origin.
     */
    private static final int HOUSE_ORIGIN_Y_ABOVE_SNOW = -60;

    /**
     * Direction the house front faces when the template is placed without rotation.
     */
    private static final Direction TEMPLATE_FRONT_AT_NONE = Direction.EAST;

    private FlatlandHousePlacer() {}

    /**
     * Ensures the house has been placed. Places it once (using the provided player's facing)
     * and stores origin + rotation into {@link FlatlandHouseSavedData}.
     */
    public static PlacementResult ensureHousePlaced(ServerLevel level, Player facingPlayer) {
        // Loaded from the level's data storage, so placement state persists across restarts for
        // this dimension.
        FlatlandHouseSavedData data = level.m_8895_().m_164861_(
                FlatlandHouseSavedData::load,
                FlatlandHouseSavedData::new,
                FlatlandHouseSavedData.DATA_NAME
        );

        // Determine rotation to keep the house FRONT toward the player's current facing.
        Rotation rotation = data.isPlaced()
                ? data.getRotation()
                : rotationForPlayerFacing(facingPlayer);

        // Always compute and enforce the centered origin (keeps the house center at world (0,0)).
        BlockPos desiredOrigin = computeCenteredOrigin(level, rotation);
        // Placement happens only on the first call; afterwards the stored origin and rotation are
        // reused, so the player's later facing has no effect.
        BlockPos origin = data.isPlaced() ? data.getOrigin() : placeAtOrigin(level, desiredOrigin, rotation);

        if (!data.isPlaced()) {
            data.setPlaced(origin, rotation);
        } else if (origin.m_123342_() != desiredOrigin.m_123342_()) {
            // Re-place the house at the current Y if the stored origin's Y differs.
            origin = new BlockPos(origin.m_123341_(), desiredOrigin.m_123342_(), origin.m_123343_());
            // Only Y is corrected; X and Z stay as stored, so changing the template size does not
            // recenter an existing house.
            placeAtOrigin(level, origin, rotation);
            data.setPlaced(origin, rotation);
        }

        // Find a safe spawn inside the house near the center.
        SpawnInfo spawn = findSafeInsideSpawn(level, origin, rotation)
                .orElseGet(() -> new SpawnInfo(new BlockPos(0, HOUSE_ORIGIN_Y_ABOVE_SNOW + 1, 0), facingPlayer.m_146908_(), facingPlayer.m_146909_()));

        // The fallback spawn sits at world (0, origin Y + 1, 0) and keeps the player's current
        // look angles.
        return new PlacementResult(origin, rotation, spawn);
    }

    /**
     * Compute origin so that the rotated house footprint is centered on world (0,0).
     */
    private static BlockPos computeCenteredOrigin(ServerLevel level, Rotation rotation) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(STRUCTURE_ID);
        if (opt.isEmpty()) {
            // A missing template is fatal here, unlike the spawn search, which just returns empty.
            throw new IllegalStateException(
                    "Missing structure template " + STRUCTURE_ID + " (data/presence/structures/the_silent_house.nbt)"
            );
        }

        StructureTemplate template = opt.get();
        Vec3i size = template.m_163801_();
        Vec3i rotatedSize = rotatedSize(size, rotation);

        // Keep the Y origin fixed above the snow level.
        int y = HOUSE_ORIGIN_Y_ABOVE_SNOW;

        // We place the house so that world (0,0) is its center.
        // Therefore, the origin is offset by half the rotated footprint.
        int ox = - Math.floorDiv(rotatedSize.m_123341_(), 2);
        int oz = - Math.floorDiv(rotatedSize.m_123343_(), 2);

        // The template turns about its origin corner, so a turned footprint reaches back from it:
        // that corner moves to the far X side for CLOCKWISE_90 and 180, the far Z side for
        // COUNTERCLOCKWISE_90 and 180.
        if (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.CLOCKWISE_180) ox += rotatedSize.m_123341_() - 1;
        if (rotation == Rotation.COUNTERCLOCKWISE_90 || rotation == Rotation.CLOCKWISE_180) oz += rotatedSize.m_123343_() - 1;

        return new BlockPos(ox, y, oz);
    }

    private static BlockPos placeAtOrigin(ServerLevel level, BlockPos origin, Rotation rotation) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(STRUCTURE_ID);
        if (opt.isEmpty()) {
            throw new IllegalStateException(
                    "Missing structure template " + STRUCTURE_ID + " (data/presence/structures/the_silent_house.nbt)"
            );
        }

        StructureTemplate template = opt.get();

        // Ensure chunks are loaded/generated for the full footprint.
        Vec3i rotatedSize = rotatedSize(template.m_163801_(), rotation);
        int minX = origin.m_123341_();
        int minZ = origin.m_123343_();
        // max is origin + size, one past the last block, so the far chunk loaded may be one beyond
        // the footprint when the size ends on a chunk boundary.
        int maxX = origin.m_123341_() + rotatedSize.m_123341_();
        int maxZ = origin.m_123343_() + rotatedSize.m_123343_();

        // Only the four corner chunks are loaded; a footprint wider than two chunks along an axis
        // leaves middle chunks to load on demand during placement.
        level.m_6325_(minX >> 4, minZ >> 4);
        level.m_6325_(maxX >> 4, minZ >> 4);
        level.m_6325_(minX >> 4, maxZ >> 4);
        level.m_6325_(maxX >> 4, maxZ >> 4);

        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74392_(false)
                .m_74383_(BlockIgnoreProcessor.f_74046_);

        // placeInWorld(level, origin, origin, settings, random, flags)
        // flags=2 -> send block changes to clients.
        template.m_230328_(level, origin, origin, settings, level.m_213780_(), 2);

        return origin;
    }

    /**
     * Try to find a safe spawn inside the house near the structure's bounding-box center.
     *
     * We look for empty space above a solid block (floor), scanning rings around the center.
     */
    private static Optional<SpawnInfo> findSafeInsideSpawn(ServerLevel level, BlockPos origin, Rotation rotation) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(STRUCTURE_ID);
        if (opt.isEmpty()) return Optional.empty();

        StructureTemplate template = opt.get();

        // Use bounding box to estimate the usable interior region.
        StructurePlaceSettings settings = new StructurePlaceSettings().m_74379_(rotation);
        // Ask the template for its world-space bounding box for a placement at this origin.
        BoundingBox box = template.m_74633_(settings, origin);

        // Integer division truncates toward zero, so for negative coordinates the center rounds
        // toward zero rather than down.
        int cx = (box.m_162395_() + box.m_162399_()) / 2;
        int cz = (box.m_162398_() + box.m_162401_()) / 2;

        // The ring radius is half the larger box side, enough to reach the box edges from the
        // center.
        int maxR = Math.max(box.m_71056_(), box.m_71058_()) / 2;

        // Scan the full height of the bounding box.
        int minY = box.m_162396_();
        int maxY = box.m_162400_();

        // Try a few rings around center to find an empty spot with 2-block headroom.
        for (int r = 0; r <= maxR; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // Skips interior cells so each r visits only the square ring at Chebyshev
                    // distance r, checking nearer positions first.
                    if (Math.abs(dx) != r && Math.abs(dz) != r) continue; // ring only

                    int x = cx + dx;
                    int z = cz + dz;

                    // Scans upward, so within a column the lowest valid standing spot wins.
                    for (int y = minY; y <= maxY; y++) {
                        BlockPos feet = new BlockPos(x, y, z);

                        // Need empty at feet & head
                        if (!level.m_8055_(feet).m_60795_()) continue;
                        if (!level.m_8055_(feet.m_7494_()).m_60795_()) continue;

                        // Need solid support below
                        BlockPos below = feet.m_7495_();
                        // Requires a full sturdy upper face beneath, so slabs, carpets or air do
                        // not count as floor.
                        if (!level.m_8055_(below).m_60783_(level, below, Direction.UP)) continue;

                        float yaw = yawForRotation(rotation); // default facing based on house rotation
                        return Optional.of(new SpawnInfo(feet, yaw, 0.0F));
                    }
                }
            }
        }

        return Optional.empty();
    }

    private static Rotation rotationForPlayerFacing(Player player) {
        Direction want = player.m_6350_();
        Rotation[] rots = {Rotation.NONE, Rotation.CLOCKWISE_90, Rotation.CLOCKWISE_180, Rotation.COUNTERCLOCKWISE_90};

        for (Rotation r : rots) {
            Direction rotated = rotateDir(TEMPLATE_FRONT_AT_NONE, r);
            // Picks the rotation that turns the template's east-facing front to the player's
            // horizontal facing.
            if (rotated == want) return r;
        }

        // Unreachable for horizontal facings, since the four rotations cover all of them; kept as
        // a default.
        return Rotation.NONE;
    }

    private static float yawForRotation(Rotation rotation) {
        Direction front = rotateDir(TEMPLATE_FRONT_AT_NONE, rotation);
        return switch (front) {
            // Minecraft yaw: 0 faces south, 90 west, 180 north, -90 east, so the spawn looks the
            // way the front faces.
            case SOUTH -> 0.0F;
            case WEST -> 90.0F;
            case NORTH -> 180.0F;
            case EAST -> -90.0F;
            default -> 0.0F;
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

    private static Vec3i rotatedSize(Vec3i size, Rotation rotation) {
        int x = size.m_123341_();
        int y = size.m_123342_();
        int z = size.m_123343_();

        return switch (rotation) {
            // Quarter turns swap X and Z extents; e.g. a 7x5x11 template becomes 11x5x7.
            case NONE, CLOCKWISE_180 -> new Vec3i(x, y, z);
            case CLOCKWISE_90, COUNTERCLOCKWISE_90 -> new Vec3i(z, y, x);
        };
    }

    /**
     * Result of placement logic.
     */
    public record PlacementResult(BlockPos origin, Rotation rotation, SpawnInfo spawn) {}

    /**
     * Spawn info for a player inside the house.
     */
    public record SpawnInfo(BlockPos pos, float yaw, float pitch) {}
}
