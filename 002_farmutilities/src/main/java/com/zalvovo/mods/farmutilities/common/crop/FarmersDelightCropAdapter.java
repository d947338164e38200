/*
 * Supplies the fixed crop definitions for the farmersdelight namespace. Two entries replant a
 * different block than the one harvested, and only the tomato and rice entries are flagged
 * persistent. Rice uses one id for both its planting block and its seed item.
 */
package com.zalvovo.mods.farmutilities.common.crop;

import java.util.List;

public final class FarmersDelightCropAdapter implements CropAdapter {
    private static final List<CropDefinition> DEFINITIONS = List.of(
            new CropDefinition("farmersdelight:cabbages", "farmersdelight:cabbages", "farmersdelight:cabbage_seeds", "age", false),
            new CropDefinition("farmersdelight:onions", "farmersdelight:onions", "farmersdelight:onion", "age", false),
            new CropDefinition("farmersdelight:tomatoes", "farmersdelight:budding_tomatoes", "farmersdelight:tomato_seeds", "age", true),
            new CropDefinition("farmersdelight:rice_panicles", "farmersdelight:rice", "farmersdelight:rice", "age", true)
    );

    @Override
    public List<CropDefinition> definitions() {
        return DEFINITIONS;
    }
}
