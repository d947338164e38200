/*
 * Plain tube block with all behaviour inherited from AbstractTubeBlock and no block entity.
 */
package com.zalvovo.mods.itemtubes.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ItemTubeBlock extends AbstractTubeBlock {
    public ItemTubeBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

}
