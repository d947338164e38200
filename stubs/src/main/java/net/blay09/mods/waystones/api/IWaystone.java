// Stand-in for Waystones (host): plain, only what the mods reach by reflection.
package net.blay09.mods.waystones.api;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public interface IWaystone {
    boolean isValid();

    UUID getWaystoneUid();

    BlockPos getPos();

    ResourceKey<Level> getDimension();

    String getName();
}
