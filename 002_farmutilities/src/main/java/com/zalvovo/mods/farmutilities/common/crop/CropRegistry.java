/*
 * Combines the built-in adapters into one lookup by block state or by seed item. It asks them in
 * list order, so VanillaCropAdapter wins over FarmersDelightCropAdapter on any shared match.
 * canPlant chains the seed lookup into the definition's placement check and answers false for
 * items that no adapter knows.
 */
package com.zalvovo.mods.farmutilities.common.crop;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

public final class CropRegistry {
    /* Built-in adapters only recognize crops when a matching registry id exists. */
    private static final List<CropAdapter> ADAPTERS = List.of(new VanillaCropAdapter(), new FarmersDelightCropAdapter());

    public static Optional<CropDefinition> find(BlockState state) {
        return ADAPTERS.stream()
                .map(adapter -> adapter.find(state))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    public static Optional<CropDefinition> findBySeed(Item item) {
        return ADAPTERS.stream()
                .map(adapter -> adapter.findBySeed(item))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst();
    }

    public static boolean canPlant(Item item, LevelReader level, BlockPos pos) {
        return findBySeed(item)
                .map(definition -> definition.canPlantAt(level, pos))
                .orElse(false);
    }

    /**
     * Private so the class offers only its static lookups.
     */
    private CropRegistry() {
    }
}
