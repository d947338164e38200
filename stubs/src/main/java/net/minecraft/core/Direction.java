// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_122429_() {
        return x;
    }

    public int m_122430_() {
        return y;
    }

    public int m_122431_() {
        return z;
    }

    /** 0..5 in the order DOWN, UP, NORTH, SOUTH, WEST, EAST. */
    public int m_122411_() {
        return ordinal();
    }

    public Direction m_122424_() {
        return values()[ordinal() ^ 1];
    }

    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction m_122428_() {
        // For UP or DOWN this throws with the clockwise message, not Minecraft's CCW one;
        // horizontal results match.
        return m_122427_().m_122424_();
    }

    public Axis m_122434_() {
        return y != 0 ? Axis.Y : x != 0 ? Axis.X : Axis.Z;
    }

    public enum Axis {
        X, Y, Z;

        public boolean m_122479_() {
            return this != Y;
        }

        public boolean m_122478_() {
            return this == Y;
        }
    }
}
