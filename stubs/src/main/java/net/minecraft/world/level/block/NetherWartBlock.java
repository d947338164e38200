// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Grows on soul sand; it is its own seed. */
public class NetherWartBlock extends BushBlock {
    public static final IntegerProperty f_54967_ = IntegerProperty.create("age", 0, 3);

    public NetherWartBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54967_);
    }

    protected boolean m_6266_(BlockState soil, BlockGetter level, BlockPos pos) {
        return soil.m_60713_(Blocks.f_50135_);
    }

    /** Ripe: 2 to 4 warts; else one. */
    public List<ItemStack> drops(BlockState state, ItemStack tool) {
        // The tool is ignored in this stub, so Fortune adds nothing, while vanilla's loot table
        // adds to the ripe count with Fortune.
        return List.of(new ItemStack(m_5456_(), state.m_61143_(f_54967_) == 3 ? 2 + ThreadLocalRandom.current().nextInt(3) : 1));
    }
}
