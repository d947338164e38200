// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;

/** The fluid in a block: none, or the liquid block's fluid, as a source or flowing. */
public class FluidState {
    /** Host: no fluid. */
    public static final FluidState EMPTY = new FluidState(null, false);

    private final Block block;
    private final boolean source;

    /** Host: the fluid of a liquid block. */
    public FluidState(Block block, boolean source) {
        this.block = block;
        this.source = source;
    }

    public boolean m_76178_() {
        return block == null;
    }

    public boolean m_76170_() {
        return source;
    }

    /** No liquid's fluid is bound to a fluid tag in the stand-in (it has no water). */
    public boolean m_205070_(net.minecraft.tags.TagKey<Fluid> tag) {
        return false;
    }

    /** The block this fluid stands for on its own: the liquid block, or air for no fluid. */
    public net.minecraft.world.level.block.state.BlockState m_76188_() {
        return (block == null ? net.minecraft.world.level.block.Blocks.f_50016_ : block).m_49966_();
    }
}
