// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StairBlock extends Block {
    public StairBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
