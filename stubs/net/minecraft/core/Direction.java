// Stand-in for Minecraft's Direction (stubs/, not the real game): the six block faces with their unit steps.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/**
 * Each face keeps its unit step, axis and horizontal index, and the rotations and lookups are
 * derived from these.
 */
public enum Direction {
    DOWN(0, -1, 0, Axis.Y, -1),
    UP(0, 1, 0, Axis.Y, -1),
    NORTH(0, 0, -1, Axis.Z, 2),
    SOUTH(0, 0, 1, Axis.Z, 0),
    WEST(-1, 0, 0, Axis.X, 1),
    EAST(1, 0, 0, Axis.X, 3);

    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final Axis axis;
    private final int data2d;

    Direction(int x, int y, int z, Axis axis, int data2d) {
        this.stepX = x;
        this.stepY = y;
        this.stepZ = z;
        this.axis = axis;
        this.data2d = data2d;
    }

    public int m_122429_() { return stepX; }

    public int m_122430_() { return stepY; }

    public int m_122431_() { return stepZ; }

    public Axis m_122434_() { return axis; }

    /** get2DDataValue: S=0, W=1, N=2, E=3 */
    public int m_122416_() { return data2d; }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getClockWise (seen from above) */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise */
    public Direction m_122428_() { return m_122427_().m_122424_(); }

    /** toYRot */
    public float m_122435_() { return (data2d & 3) * 90.0F; }

    /** getSerializedName */
    public String m_7912_() { return name().toLowerCase(java.util.Locale.ROOT); }

    /** from2DDataValue */
    public static Direction m_122407_(int v) {
        // Negative values wrap with floorMod, so -1 gives EAST, while the game takes the absolute
        // remainder and gives WEST for -1.
        return switch (Math.floorMod(v, 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    /** fromYRot */
    public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0D + 0.5D)); }

    /** getNearest(double, double, double): the face whose step best matches the vector. */
    public static Direction m_122366_(double x, double y, double z) { return m_122372_((float) x, (float) y, (float) z); }

    /** getNearest(float, float, float) */
    public static Direction m_122372_(float x, float y, float z) {
        Direction best = NORTH;
        float bestDot = Float.MIN_VALUE;
        for (Direction d : values()) {
            float dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction byName(String name) {
        for (Direction d : values()) if (d.m_7912_().equals(name)) return d;
        return null;
    }

    public enum Axis {
        X, Y, Z;

        public boolean m_122479_() { return this != Y; }

        /** choose */
        public int m_7863_(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }

        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        @Override public Iterator<Direction> iterator() { return faces.iterator(); }

        public boolean test(Direction d) { return faces.contains(d); }
    }
}
