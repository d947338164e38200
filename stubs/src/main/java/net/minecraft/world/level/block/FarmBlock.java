// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Farmland: the soil crops grow on. */
public class FarmBlock extends Block {
    public FarmBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
