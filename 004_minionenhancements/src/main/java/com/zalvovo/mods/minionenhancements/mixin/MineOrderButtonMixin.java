/*
 * Changes the mine order button on the master's staff screen. A plain click starts a Point A /
 * Point B area selection through MiningAreaController, while a click with Screen.m_96637_() true
 * builds a centred box from the clicked block and sends it at once as a MineAheadButtonPacket. The
 * toggle press either cycles a local height for that centred box, when shift is also held, or
 * shows a hint and is cancelled. The tooltip is replaced to describe both click modes and the
 * current depth.
 */
package com.zalvovo.mods.minionenhancements.mixin;

import com.ombremoon.minionsremastered.client.gui.MastersStaffScreen;
import com.ombremoon.minionsremastered.network.MineAheadButtonPacket;
import com.ombremoon.minionsremastered.registry.PacketRegistry;
import com.zalvovo.mods.minionenhancements.client.MiningAreaController;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.ombremoon.minionsremastered.client.gui.buttons.MineOrderButton", remap = false)
public abstract class MineOrderButtonMixin {

    /**
     * Depth is sent unchanged in both click paths; scale is the half-width of the centred box, so
     * scale 1 gives a width of 3 blocks.
     */
    @Shadow protected int depth;
    @Shadow protected int scale;

    /**
     * Height of the centred box only; the area-selection path ignores it.
     */
    @Unique
    private int tobis$height = 2;

    @Shadow
    public abstract MastersStaffScreen.BlockStaffScreen getScreen();

    @Inject(method = "onTogglePress", at = @At("HEAD"), cancellable = true)
    private void tobis$explainPointSelection(final CallbackInfo ci) {
        if (Screen.m_96637_()) {
            // Without shift the method returns at the next step without cancelling, so the
            // original toggle behaviour still runs.
            if (getScreen().isShiftKeyDown()) {
                // Cycle the classic mine height through 2..5
                tobis$height = tobis$height >= 5 ? 2 : tobis$height + 1;
                ci.cancel();
            }
            return;
        }

        final Minecraft minecraft = Minecraft.m_91087_();
        // The hint is skipped when there is no local player, but the original toggle is cancelled
        // either way.
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(
                    Component.m_237113_("Point A and Point B choose width and height. Use the side arrows to change depth.")
                            .m_130940_(ChatFormatting.AQUA),
                    true
            );
        }
        ci.cancel();
    }

    @Inject(method = "m_5691_", at = @At("HEAD"), cancellable = true)
    private void tobis$sendIndependentDimensions(final CallbackInfo ci) {
        final MastersStaffScreen.BlockStaffScreen screen = getScreen();
        final BlockHitResult context = screen.getContext();
        if (!Screen.m_96637_()) {
            // This path sends no packet itself; MiningAreaController receives the direction, depth
            // and shift state, and the screen closes.
            final Direction selectedDirection = screen.getContext().m_82434_().m_122424_();
            MiningAreaController.beginAhead(selectedDirection, depth, screen.isShiftKeyDown());
            screen.m_7379_();
            ci.cancel();
            return;
        }
        // A top or bottom face has no clockwise side, so the tunnel then heads the way the player
        // faces.
        final Direction direction = context.m_82434_().m_122434_().m_122478_()
                ? Minecraft.m_91087_().f_91074_.m_6350_() : context.m_82434_().m_122424_();
        // The box is widened along the horizontal axis perpendicular to the tunnel direction.
        final Direction.Axis lateralAxis = direction.m_122427_().m_122434_();
        final BlockPos selected = context.m_82425_();
        // Split the height around the selected block, with the extra row above
        final int lower = (tobis$height - 1) / 2;
        final int upper = tobis$height / 2;
        // Example: scale 1 and height 4 give lower 1 and upper 2, so the box spans the selected
        // block ±1 sideways, one row below it and two above.
        final BlockPos minPos = selected.m_5487_(lateralAxis, -scale).m_6625_(lower);
        final BlockPos maxPos = selected.m_5487_(lateralAxis, scale).m_6630_(upper);

        // The centred box, direction and depth go straight to the server on the order mod's own
        // channel, bypassing MiningAreaController.
        PacketRegistry.CHANNEL.sendToServer(new MineAheadButtonPacket(
                screen.isShiftKeyDown(),
                minPos,
                maxPos,
                direction,
                depth
        ));

        screen.m_7379_();
        ci.cancel();
    }

    @Inject(method = "getAdjustableTooltip", at = @At("HEAD"), cancellable = true)
    private void tobis$describeDimensions(final CallbackInfoReturnable<List<MutableComponent>> cir) {
        // Setting a return value at the head cancels the original tooltip builder, so these five
        // lines replace it entirely.
        cir.setReturnValue(
                List.of(
                        Component.m_237113_("Depth: " + depth).m_130940_(ChatFormatting.GRAY),
                        Component.m_237113_("Point A + Point B choose width and height").m_130940_(ChatFormatting.AQUA),
                        Component.m_237113_("Use the side arrows to change depth").m_130940_(ChatFormatting.YELLOW),
                        Component.m_237113_("Click: select Point A / Point B area").m_130940_(ChatFormatting.AQUA),
                        Component.m_237113_("Ctrl+Click: Classic centered mine").m_130940_(ChatFormatting.DARK_GRAY)
                )
        );
    }
}
