/*
 * Registers the mod's two block entity types with a Forge DeferredRegister under the
 * tobis_item_tubes namespace, pairing each entity constructor with the block it is allowed on.
 * Each supplier calls get() on a ModContent block, so it can run only after blocks are registered,
 * which Forge's registry order provides.
 */
package com.zalvovo.mods.itemtubes.registry;

import com.zalvovo.mods.itemtubes.blockentity.FilteredOutputBlockEntity;
import com.zalvovo.mods.itemtubes.blockentity.TubeIntakeBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "tobis_item_tubes");

    /**
     * The registry name matches the block's name, so block and block entity both use the id
     * tobis_item_tubes:tube_intake.
     */
    public static final RegistryObject<BlockEntityType<TubeIntakeBlockEntity>> TUBE_INTAKE =
            BLOCK_ENTITIES.register("tube_intake", () ->
                    BlockEntityType.Builder.m_155273_(TubeIntakeBlockEntity::new, ModContent.TUBE_INTAKE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<FilteredOutputBlockEntity>> FILTERED_OUTPUT =
            BLOCK_ENTITIES.register("filtered_output", () ->
                    BlockEntityType.Builder.m_155273_(FilteredOutputBlockEntity::new, ModContent.FILTERED_OUTPUT.get()).m_58966_(null));

    private ModBlockEntities() {
    }
}
