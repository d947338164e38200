// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/** The vanilla blocks the mods and the host use, registered under minecraft:. */
public final class Blocks {
    /**
     * Air is a plain block here; the game's air is its own class, without collision or loot.
     */
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_()));
    /** Drops cobblestone, or itself to a Silk Touch tool. */
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(1.5F, 6.0F).m_60999_()) {
        public java.util.List<ItemStack> drops(BlockState state, ItemStack tool) {
            return EnchantmentHelper.m_44843_(Enchantments.f_44985_, tool) > 0 ? super.drops(state, tool) : java.util.List.of(new ItemStack(f_50652_));
        }
    }, BlockTags.f_13061_, BlockTags.f_144282_);
    public static final Block f_50493_ = register("dirt", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F)), BlockTags.f_144274_, BlockTags.f_144283_);
    public static final Block f_50652_ = register("cobblestone", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 6.0F).m_60999_()), BlockTags.f_144282_);
    public static final Block f_152551_ = register("cobbled_deepslate", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(3.5F, 6.0F).m_60999_()), BlockTags.f_144282_);
    /** A small post in the middle of its block, broken at once. */
    public static final Block f_50081_ = register("torch", new Block(BlockBehaviour.Properties.m_284310_().m_60955_()) {
        public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return m_49796_(6.0, 0.0, 6.0, 10.0, 10.0, 10.0);
        }
    });
    public static final Block f_50087_ = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_().m_60913_(2.5F, 2.5F)));
    public static final Block f_50332_ = register("hopper", new HopperBlock(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 4.8F)));
    public static final Block f_50328_ = register("comparator", new ComparatorBlock(BlockBehaviour.Properties.m_284310_()));
    /** Sends full redstone power to every side. */
    public static final Block f_50330_ = register("redstone_block", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(5.0F, 6.0F)) {
        public int m_6378_(net.minecraft.world.level.block.state.BlockState state, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos, net.minecraft.core.Direction direction) {
            return 15;
        }
    });

    public static final Block f_50135_ = register("soul_sand", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.5F, 0.5F)));

    static {
        // Farmland and the crops 002 farms, by id.
        register("farmland", new FarmBlock(BlockBehaviour.Properties.m_284310_().m_60913_(0.6F, 0.6F)));
        register("wheat", new CropBlock(BlockBehaviour.Properties.m_284310_().m_60955_(), "wheat_seeds", "wheat"));
        register("carrots", new CropBlock(BlockBehaviour.Properties.m_284310_().m_60955_(), "carrot", "carrot"));
        // Never drops a poisonous potato, unlike the game's potatoes, which add one at a small
        // chance.
        register("potatoes", new CropBlock(BlockBehaviour.Properties.m_284310_().m_60955_(), "potato", "potato"));
        register("beetroots", new BeetrootBlock(BlockBehaviour.Properties.m_284310_().m_60955_()));
        register("nether_wart", new NetherWartBlock(BlockBehaviour.Properties.m_284310_().m_60955_()));
        register("sweet_berry_bush", new SweetBerryBushBlock(BlockBehaviour.Properties.m_284310_().m_60955_()));
    }

    static {
        // Blocks that only tests and the host use, by id.
        register("netherrack", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(0.4F, 0.4F).m_60999_()), BlockTags.f_13062_, BlockTags.f_144282_);
        register("oak_log", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 2.0F)), BlockTags.f_144280_);
    }

    private Blocks() {
    }

    @SafeVarargs
    private static Block register(String id, Block block, TagKey<Block>... tags) {
        for (TagKey<Block> tag : tags) tag.bind(block);
        return register(id, block);
    }

    private static Block register(String id, Block block) {
        return ((ForgeRegistry<Block>) ForgeRegistries.BLOCKS).register(new ResourceLocation(id), block);
    }
}
