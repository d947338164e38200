/*
 * Registers the mod's three blocks and their block items with Forge DeferredRegisters under the
 * tobis_item_tubes namespace. Every block supplier builds its properties through tubeProperties,
 * so the blocks differ only in class, map color and sound. The item suppliers call get() on the
 * matching block RegistryObject, which is valid only once blocks are registered; Forge fills the
 * block registry before the item registry, so this order holds. Nothing is created until both
 * registers are attached to a mod event bus.
 */
package com.zalvovo.mods.itemtubes.registry;

import com.zalvovo.mods.itemtubes.block.FilteredOutputBlock;
import com.zalvovo.mods.itemtubes.block.ItemTubeBlock;
import com.zalvovo.mods.itemtubes.block.TubeIntakeBlock;
import com.zalvovo.mods.itemtubes.item.FilteredOutputBlockItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModContent {
    /**
     * Block and item names are paired one to one, so each block item's id equals its block's id.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "tobis_item_tubes");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tobis_item_tubes");

    // Fresh, non-occluding properties for each tube block
    private static BlockBehaviour.Properties tubeProperties(MapColor color, SoundType sound) {
        // Only color and sound come from the caller; the remaining settings are fixed here and
        // shared by all three tube blocks.
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(color)
                .m_60913_(1.5F, 6.0F)
                .m_60918_(sound)
                .m_60955_();
    }

    public static final RegistryObject<Block> ITEM_TUBE = BLOCKS.register("item_tube",
            () -> new ItemTubeBlock(tubeProperties(MapColor.f_283818_, SoundType.f_56744_)));
    public static final RegistryObject<Block> TUBE_INTAKE = BLOCKS.register("tube_intake",
            () -> new TubeIntakeBlock(tubeProperties(MapColor.f_283772_, SoundType.f_56743_)));
    public static final RegistryObject<Block> FILTERED_OUTPUT = BLOCKS.register("filtered_output",
            () -> new FilteredOutputBlock(tubeProperties(MapColor.f_283916_, SoundType.f_56743_)));

    public static final RegistryObject<Item> ITEM_TUBE_ITEM = ITEMS.register("item_tube",
            () -> new BlockItem(ITEM_TUBE.get(), new Item.Properties()));
    public static final RegistryObject<Item> TUBE_INTAKE_ITEM = ITEMS.register("tube_intake",
            () -> new BlockItem(TUBE_INTAKE.get(), new Item.Properties()));
    /**
     * Unlike the other two entries, this one uses FilteredOutputBlockItem rather than a plain
     * BlockItem.
     */
    public static final RegistryObject<Item> FILTERED_OUTPUT_ITEM = ITEMS.register("filtered_output",
            () -> new FilteredOutputBlockItem(FILTERED_OUTPUT.get(), new Item.Properties()));

    private ModContent() {
    }
}
