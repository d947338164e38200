/*
 * Pairs one field position with its preview status; FarmClientController builds these and
 * FarmOverlayRenderer colors them by status.
 */
package com.zalvovo.mods.farmutilities.client;

import net.minecraft.core.BlockPos;

public record FarmPreviewCell(BlockPos pos, FarmPreviewCell.Status status) {
    public enum Status {
        READY,
        IMMATURE,
        EMPTY,
        INVALID
    }
}
