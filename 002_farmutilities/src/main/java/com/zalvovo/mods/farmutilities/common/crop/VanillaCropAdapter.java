/*
 * Supplies the fixed definitions for minecraft-namespace crops, and each one replants the same
 * block it harvests. Several use the harvested produce itself as the seed item, as carrot, potato
 * and nether wart show, and only the sweet berry bush is flagged persistent.
 */
package com.zalvovo.mods.farmutilities.common.crop;

import java.util.List;

public final class VanillaCropAdapter implements CropAdapter {
    private static final List<CropDefinition> DEFINITIONS = List.of(
            new CropDefinition("minecraft:wheat", "minecraft:wheat", "minecraft:wheat_seeds", "age", false),
            new CropDefinition("minecraft:carrots", "minecraft:carrots", "minecraft:carrot", "age", false),
            new CropDefinition("minecraft:potatoes", "minecraft:potatoes", "minecraft:potato", "age", false),
            new CropDefinition("minecraft:beetroots", "minecraft:beetroots", "minecraft:beetroot_seeds", "age", false),
            new CropDefinition("minecraft:nether_wart", "minecraft:nether_wart", "minecraft:nether_wart", "age", false),
            new CropDefinition("minecraft:sweet_berry_bush", "minecraft:sweet_berry_bush", "minecraft:sweet_berries", "age", true)
    );

    @Override
    public List<CropDefinition> definitions() {
        return DEFINITIONS;
    }
}
