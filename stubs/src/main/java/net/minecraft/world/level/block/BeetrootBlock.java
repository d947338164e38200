// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A crop of four ages. */
public class BeetrootBlock extends CropBlock {
    public static final IntegerProperty f_49658_ = IntegerProperty.create("age", 0, 3);

    public BeetrootBlock(BlockBehaviour.Properties properties) {
        super(properties, "beetroot_seeds", "beetroot");
    }

    public IntegerProperty m_7959_() {
        return f_49658_;
    }
}
