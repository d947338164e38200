/*
 * Describes one crop through registry ids and the name of its integer growth property, and answers
 * growth questions about block states of that crop. matches, isMature and resetState all read the
 * age property found by name on the state's block. A missing or non-integer property makes matches
 * and isMature false and turns resetState into a no-op. Planting uses a separate block id, so a
 * crop can be harvested as one block and replanted as another.
 */
package com.zalvovo.mods.farmutilities.common.crop;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public final class CropDefinition {
    private final ResourceLocation cropBlockId;
    private final ResourceLocation plantingBlockId;
    private final ResourceLocation seedItemId;
    private final String agePropertyName;
    private final boolean persistentPlant;

    public CropDefinition(String cropBlockId, String plantingBlockId, String seedItemId, String agePropertyName, boolean persistentPlant) {
        this.cropBlockId = new ResourceLocation(cropBlockId);
        this.plantingBlockId = new ResourceLocation(plantingBlockId);
        this.seedItemId = new ResourceLocation(seedItemId);
        this.agePropertyName = agePropertyName;
        this.persistentPlant = persistentPlant;
    }

    public boolean matches(BlockState state) {
        return BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).equals(cropBlockId) && ageProperty(state) != null;
    }

    public boolean isMature(BlockState state) {
        IntegerProperty age = ageProperty(state);

        /* The largest age state is the harvest state for all currently supported crops. */
        return age != null && state.m_61143_(age) >= maximum(age);
    }

    public BlockState resetState(BlockState state) {
        IntegerProperty age = ageProperty(state);

        /* Preserve unrelated block state and reset only growth. */
        return age == null ? state : state.m_61124_(age, minimum(age));
    }

    public BlockState plantingState() {
        Block block = BuiltInRegistries.f_256975_.m_7745_(plantingBlockId);
        // A lookup equal to f_50016_ returns that block's default state at once and skips the age
        // reset.
        if (block == Blocks.f_50016_) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = block.m_49966_();
        IntegerProperty age = ageProperty(state);

        /* Replanting starts from the lowest age. */
        return age == null ? state : state.m_61124_(age, minimum(age));
    }

    public Item seedItem() {
        Item item = BuiltInRegistries.f_257033_.m_7745_(seedItemId);
        return item == null ? Items.f_41852_ : item;
    }

    public boolean seedMatches(Item item) {
        return item != null && item != Items.f_41852_ && BuiltInRegistries.f_257033_.m_7981_(item).equals(seedItemId);
    }

    public boolean canPlantAt(LevelReader level, BlockPos pos) {
        BlockState current = level.m_8055_(pos);
        // Rice also accepts a position whose fluid has the f_13131_ tag and passes m_76170_, while
        // every other crop needs the current state to pass m_60795_.
        boolean riceWater = plantingBlockId.equals(new ResourceLocation("farmersdelight", "rice"))
                && current.m_60819_().m_205070_(FluidTags.f_13131_)
                && current.m_60819_().m_76170_();
        if (!current.m_60795_() && !riceWater) {
            return false;
        }

        BlockState planting = plantingState();
        // The final placement decision goes to the planting state's own m_60710_ check at pos.
        return !planting.m_60795_() && planting.m_60710_(level, pos);
    }

    public boolean persistentPlant() {
        return persistentPlant;
    }

    public ResourceLocation cropBlockId() {
        return cropBlockId;
    }

    private IntegerProperty ageProperty(BlockState state) {
        // Finds the property by name on the block's state definition, so a renamed or differently
        // typed property leaves the crop unrecognized.
        Property<?> property = state.m_60734_().m_49965_().m_61081_(agePropertyName);

        return property instanceof IntegerProperty integerProperty ? integerProperty : null;
    }

    private static int minimum(IntegerProperty property) {
        // orElse(0) applies only to an empty value set, and the minimum is taken from the values
        // rather than assumed to be zero.
        return property.m_6908_().stream().min(Comparator.naturalOrder()).orElse(0);
    }

    private static int maximum(IntegerProperty property) {
        return property.m_6908_().stream().max(Comparator.naturalOrder()).orElse(0);
    }
}
