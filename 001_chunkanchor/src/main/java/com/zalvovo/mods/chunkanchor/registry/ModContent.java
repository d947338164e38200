/*
 * Declares the mod's block and item registers and the chunk anchor block with its item form. Both
 * entries are suppliers that run when their register fires. The item's supplier calls
 * CHUNK_ANCHOR.get(), so the block register must have fired before items are built.
 */
package com.zalvovo.mods.chunkanchor.registry;

import com.zalvovo.mods.chunkanchor.block.ChunkAnchorBlock;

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
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "tobis_chunk_anchor");
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "tobis_chunk_anchor");

    public static final RegistryObject<Block> CHUNK_ANCHOR = BLOCKS.register("chunk_anchor", () ->
            new ChunkAnchorBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60913_(4.5F, 18.0F)
                    .m_60918_(SoundType.f_154679_)
                    .m_60953_(state -> 7)
                    .m_60955_()));

    /**
     * The block item uses default item properties and shares the block's registry name.
     */
    public static final RegistryObject<Item> CHUNK_ANCHOR_ITEM = ITEMS.register("chunk_anchor", () ->
            new BlockItem(CHUNK_ANCHOR.get(), new Item.Properties()));

    private ModContent() {}
}
