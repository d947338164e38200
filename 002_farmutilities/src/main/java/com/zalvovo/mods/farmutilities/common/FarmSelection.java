/*
 * Builds a flat, axis-aligned rectangle of blocks from two corner positions. It stores normalized
 * min and max corners so that size and center follow by simple arithmetic. create is the only
 * checked entry point, and the record constructor accepts any corners.
 */
package com.zalvovo.mods.farmutilities.common;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public record FarmSelection(BlockPos min, BlockPos max) {
    /* Normalizes the corners and rejects selections that are not flat or exceed maxSide. */
    public static Optional<FarmSelection> create(BlockPos first, BlockPos second, int maxSide) {
        if (first == null || second == null || first.m_123342_() != second.m_123342_()) {
            return Optional.empty();
        }
        int minX = Math.min(first.m_123341_(), second.m_123341_());
        int maxX = Math.max(first.m_123341_(), second.m_123341_());
        int minZ = Math.min(first.m_123343_(), second.m_123343_());
        int maxZ = Math.max(first.m_123343_(), second.m_123343_());
        // Widened to long so a span across extreme coordinates cannot overflow int before the
        // maxSide check; x of 3 and 7 gives width 5.
        long width = (long) maxX - minX + 1L;
        long length = (long) maxZ - minZ + 1L;
        if (width < 1L || length < 1L || width > maxSide || length > maxSide) {
            return Optional.empty();
        }
        return Optional.of(new FarmSelection(
                new BlockPos(minX, first.m_123342_(), minZ),
                new BlockPos(maxX, first.m_123342_(), maxZ)
        ));
    }

    public int width() {
        return max.m_123341_() - min.m_123341_() + 1;
    }

    public int length() {
        return max.m_123343_() - min.m_123343_() + 1;
    }

    public int area() {
        return width() * length();
    }

    public double centerX() {
        // Adds 1.0 because max is an inclusive block, so x from 0 to 3 gives center 2.0, the
        // middle between the outer block edges.
        return (min.m_123341_() + max.m_123341_() + 1.0) * 0.5;
    }

    public double centerY() {
        return min.m_123342_() + 0.5;
    }

    public double centerZ() {
        return (min.m_123343_() + max.m_123343_() + 1.0) * 0.5;
    }
}
