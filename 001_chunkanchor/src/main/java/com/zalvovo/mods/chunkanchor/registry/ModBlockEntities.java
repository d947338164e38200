/*
 * Registers the chunk anchor block entity type under the mod id and ties it to the CHUNK_ANCHOR
 * block as the only valid block.
 */
package com.zalvovo.mods.chunkanchor.registry;

import com.zalvovo.mods.chunkanchor.blockentity.ChunkAnchorBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "tobis_chunk_anchor");

    public static final RegistryObject<BlockEntityType<ChunkAnchorBlockEntity>> CHUNK_ANCHOR =
            BLOCK_ENTITIES.register("chunk_anchor", () -> BlockEntityType.Builder.m_155273_(ChunkAnchorBlockEntity::new,
                    ModContent.CHUNK_ANCHOR.get()).m_58966_(null));

    private ModBlockEntities() {}
}
