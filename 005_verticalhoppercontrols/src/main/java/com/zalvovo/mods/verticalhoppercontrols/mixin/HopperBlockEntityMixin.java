package com.zalvovo.mods.verticalhoppercontrols.mixin;

import com.zalvovo.mods.verticalhoppercontrols.HopperSettings;
import com.zalvovo.mods.verticalhoppercontrols.HopperTransferManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Forge has no hopper tick event, so the vanilla server tick is taken over here: a configured
 * hopper runs HopperTransferManager instead of the vanilla step; any other hopper stays vanilla.
 */
@Mixin(value = HopperBlockEntity.class, remap = false)
public abstract class HopperBlockEntityMixin {
    @Inject(method = "m_155573_", at = @At("HEAD"), cancellable = true)
    private static void tobis$controlledTick(Level level, BlockPos pos, BlockState state, HopperBlockEntity hopper, CallbackInfo ci) {
        if (!level.f_46443_ && HopperSettings.isConfigured(hopper)) {
            HopperTransferManager.tick(level, pos, state, hopper);
            ci.cancel();
        }
    }
}
