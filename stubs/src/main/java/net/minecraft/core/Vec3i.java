// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    public int m_123304_(Direction.Axis axis) {
        return axis == Direction.Axis.X ? m_123341_() : axis == Direction.Axis.Y ? m_123342_() : m_123343_();
    }

    public boolean equals(Object o) {
        return o instanceof Vec3i other && other.x == x && other.y == y && other.z == z;
    }

    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    public int compareTo(Vec3i other) {
        return y != other.y ? Integer.compare(y, other.y) : z != other.z ? Integer.compare(z, other.z) : Integer.compare(x, other.x);
    }

    public String toString() {
        return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
