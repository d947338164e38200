// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** Sand and gravel: blocks that fall when nothing holds them. */
public class FallingBlock extends Block {
    public FallingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
