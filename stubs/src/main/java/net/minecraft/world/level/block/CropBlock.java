// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraftforge.registries.ForgeRegistries;

/** A field crop on farmland, growing through its ages; its seed and produce are items by id (its loot table). */
public class CropBlock extends BushBlock {
    public static final IntegerProperty f_52244_ = IntegerProperty.create("age", 0, 7);
    private final ResourceLocation seed;
    private final ResourceLocation produce;

    public CropBlock(BlockBehaviour.Properties properties, String seed, String produce) {
        super(properties);
        this.seed = new ResourceLocation(seed);
        this.produce = new ResourceLocation(produce);
    }

    public IntegerProperty m_7959_() {
        return f_52244_;
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(m_7959_());
    }

    protected boolean m_6266_(BlockState soil, BlockGetter level, BlockPos pos) {
        return soil.m_60734_() instanceof FarmBlock;
    }

    /** Ripe: the produce, and the seed 1 + binomial(3, 4/7) times (one list when they are the same item); unripe: one seed. */
    public List<ItemStack> drops(BlockState state, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        Item seedItem = ForgeRegistries.ITEMS.getValue(seed);
        Item produceItem = ForgeRegistries.ITEMS.getValue(produce);
        if (state.m_61143_(m_7959_()) < m_7959_().m_6908_().size() - 1) return List.of(new ItemStack(seedItem));
        int seeds = 1;
        for (int i = 0; i < 3; i++) if (ThreadLocalRandom.current().nextInt(7) < 4) seeds++;
        if (produceItem != seedItem) drops.add(new ItemStack(produceItem));
        drops.add(new ItemStack(seedItem, seeds));
        return drops;
    }
}
