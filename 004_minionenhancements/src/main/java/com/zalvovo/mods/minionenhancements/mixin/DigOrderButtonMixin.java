/*
 * Changes the dig-order button on the master's staff screen. A plain click starts a two-point
 * floor area selection through MiningAreaController and closes the screen, while Ctrl+click falls
 * through to the button's own handler. The tooltip gets two extra lines describing both click
 * modes.
 */
package com.zalvovo.mods.minionenhancements.mixin;

import com.ombremoon.minionsremastered.client.gui.MastersStaffScreen;
import com.zalvovo.mods.minionenhancements.client.MiningAreaController;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.ombremoon.minionsremastered.client.gui.buttons.DigOrderButton", remap = false)
public abstract class DigOrderButtonMixin {
    @Shadow protected int stairs;
    @Shadow public abstract MastersStaffScreen.BlockStaffScreen getScreen();

    // Ctrl+click keeps the original centered dig behaviour
    @Inject(method = "m_5691_", at = @At("HEAD"), cancellable = true)
    private void tobis$selectDownArea(CallbackInfo ci) {
        // Returning without cancelling lets the button's own click handler run.
        if(Screen.m_96637_()) return;
        MastersStaffScreen.BlockStaffScreen screen = getScreen();
        // Passes along the button's stair setting and the screen's shift state, which
        // MiningAreaController receives when the selection starts.
        MiningAreaController.beginDown(this.stairs, screen.isShiftKeyDown());
        screen.m_7379_();
        // Cancelling skips the original dig order, so only the area selection starts.
        ci.cancel();
    }

    @Inject(method = "getAdjustableTooltip", at = @At("RETURN"), cancellable = true)
    private void tobis$describeAreaSelection(CallbackInfoReturnable<List<MutableComponent>> cir) {
        List<MutableComponent> lines = new ArrayList<>(cir.getReturnValue());
        lines.add(Component.m_237113_("Click: select floor Point A / Point B").m_130940_(ChatFormatting.AQUA));
        lines.add(Component.m_237113_("Ctrl+Click: Classic centered dig").m_130940_(ChatFormatting.DARK_GRAY));
        // The result is an unmodifiable copy of the original lines with the two hints appended.
        cir.setReturnValue(List.copyOf(lines));
    }
}
