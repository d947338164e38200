package com.zalvovo.mods.farmutilities.common.crop;

import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public interface CropAdapter {
    List<CropDefinition> definitions();

    /* Resolves a world block to its crop behavior without touching the original block code. */
    default Optional<CropDefinition> find(BlockState state) {
        return definitions().stream().filter(definition -> definition.matches(state)).findFirst();
    }

    default Optional<CropDefinition> findBySeed(Item item) {
        return definitions().stream().filter(definition -> definition.seedMatches(item)).findFirst();
    }
}
