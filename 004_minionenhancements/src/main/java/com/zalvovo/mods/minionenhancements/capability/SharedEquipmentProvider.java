/*
 * Attaches one SharedEquipment to a capability holder, returns it only when
 * SharedEquipmentCapability.INSTANCE is requested, and delegates NBT saving and loading to that
 * same instance.
 */
package com.zalvovo.mods.minionenhancements.capability;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serializable capability provider exposing a SharedEquipment instance.
 */
public final class SharedEquipmentProvider
        implements ICapabilitySerializable<CompoundTag> {

    /**
     * Identifies this provider under the mod's namespace.
     */
    public static final ResourceLocation ID = new ResourceLocation(
            "tobis_minion_enhancements",
            "shared_equipment"
    );

    private final SharedEquipment equipment = new SharedEquipment();
    /**
     * Wraps the one equipment instance, so every caller that resolves the capability gets the same
     * object.
     */
    private final LazyOptional<SharedEquipment> optional =
            LazyOptional.of(() -> equipment);

    @NotNull
    @Override
    public <T> LazyOptional<T> getCapability(
            @NotNull Capability<T> capability,
            @Nullable Direction side
    ) {
        // The side is ignored; any request for another capability gets an empty optional.
        return capability == SharedEquipmentCapability.INSTANCE
                ? optional.cast()
                : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() {
        return equipment.serializeNBT();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Loading replaces every slot and applies the same slot checks as
        // SharedEquipment.deserializeNBT.
        equipment.deserializeNBT(tag);
    }

    public void invalidate() {
        // After this call, existing LazyOptional handles report the capability as absent.
        optional.invalidate();
    }
}
