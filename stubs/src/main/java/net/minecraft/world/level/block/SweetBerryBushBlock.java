// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.registries.ForgeRegistries;

/** A bush that bears berries at ages 2 and 3. */
public class SweetBerryBushBlock extends BushBlock {
    public static final IntegerProperty f_57244_ = IntegerProperty.create("age", 0, 3);

    public SweetBerryBushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57244_);
    }

    /** Age 3: 2 or 3 berries; age 2: 1 or 2; younger: none. */
    public List<ItemStack> drops(BlockState state, ItemStack tool) {
        int age = state.m_61143_(f_57244_);
        if (age < 2) return List.of();
        // The tool is ignored in this stub, so Fortune adds no berries, while vanilla's loot table
        // raises the count with Fortune.
        return List.of(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("sweet_berries")), age - 1 + ThreadLocalRandom.current().nextInt(2)));
    }
}
