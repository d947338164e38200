// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.material;

/** The fluid in a block; the stand-in has no liquid blocks, so it is always none. */
public class FluidState {
    /** Host: no fluid. */
    public static final FluidState EMPTY = new FluidState();

    public boolean m_76178_() {
        return true;
    }

    public boolean m_76170_() {
        return false;
    }

    /** No liquid's fluid is bound to a fluid tag in the stand-in (it has no water). */
    public boolean m_205070_(net.minecraft.tags.TagKey<Fluid> tag) {
        return false;
    }

    /** The block this fluid stands for on its own: air for no fluid. */
    public net.minecraft.world.level.block.state.BlockState m_76188_() {
        return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
    }
}
