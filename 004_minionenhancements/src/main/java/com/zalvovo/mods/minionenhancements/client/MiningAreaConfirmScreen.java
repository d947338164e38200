/*
 * Shows a centered dialog summarizing the selected mining area, with buttons to confirm the order,
 * reset the points or go back to editing. Each button calls the matching MiningAreaController
 * method and then clears the current screen. The summary reads both points each frame and appears
 * only when both are set; mine-ahead mode reports a cross-section and volume, and the other mode
 * reports a floor area.
 */
package com.zalvovo.mods.minionenhancements.client;

import com.zalvovo.mods.minionenhancements.service.MiningAreaService;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Confirmation dialog for a mining-area selection.
 *
 * Closing the dialog keeps the selection in editing mode.
 */
public final class MiningAreaConfirmScreen extends Screen {

    private static final int PANEL_WIDTH = 286;
    private static final int PANEL_HEIGHT = 146;

    public MiningAreaConfirmScreen() {
        super(Component.m_237113_("MINION MINING AREA"));
    }

    @Override
    protected void m_7856_() {
        // The panel is centered; on a 480 by 270 screen it starts at (97, 62). Render works out
        // the same origin, so buttons line up with the painted panel.
        int panelLeft = (f_96543_ - PANEL_WIDTH) / 2;
        int panelTop = (f_96544_ - PANEL_HEIGHT) / 2;

        m_142416_(
                Button.m_253074_(
                                Component.m_237113_("Confirm Order"),
                                button -> confirm()
                        )
                        .m_252987_(
                                panelLeft + 18,
                                panelTop + 82,
                                118,
                                20
                        )
                        .m_253136_()
        );

        m_142416_(
                Button.m_253074_(
                                Component.m_237113_("Reset Points"),
                                button -> reset()
                        )
                        .m_252987_(
                                panelLeft + 150,
                                panelTop + 82,
                                118,
                                20
                        )
                        .m_253136_()
        );

        // At x offset 84 with width 118, this button's center is at 143, half of the 286-pixel
        // panel width, so it is centered under the other two.
        m_142416_(
                Button.m_253074_(
                                Component.m_237113_("Continue Editing"),
                                button -> continueEditing()
                        )
                        .m_252987_(
                                panelLeft + 84,
                                panelTop + 110,
                                118,
                                20
                        )
                        .m_253136_()
        );
    }

    @Override
    public void m_88315_(
            GuiGraphics graphics,
            int mouseX,
            int mouseY,
            float partialTick
    ) {
        // Called before the panel fills, so the panel paints over whatever this draws.
        m_280273_(graphics);

        int left = (f_96543_ - PANEL_WIDTH) / 2;
        int top = (f_96544_ - PANEL_HEIGHT) / 2;
        int right = left + PANEL_WIDTH;
        int bottom = top + PANEL_HEIGHT;

        graphics.m_280509_(left, top, right, bottom, 0xF0172029);
        graphics.m_280509_(left + 2, top + 2, right - 2, top + 5, 0xFF38DFF4);
        graphics.m_280509_(left + 2, top + 5, left + 5, bottom - 2, 0xFF238AA0);
        graphics.m_280509_(right - 5, top + 5, right - 2, bottom - 2, 0xFF238AA0);

        graphics.m_280653_(
                f_96547_,
                f_96539_,
                f_96543_ / 2,
                top + 14,
                0xFF77F2FF
        );

        BlockPos first = MiningAreaController.first();
        BlockPos second = MiningAreaController.second();

        if (first != null && second != null) {
            // Sizes count both end blocks, so points at x = 6 and x = 10 give a size of 5.
            int sizeX = Math.abs(
                    first.m_123341_() - second.m_123341_()
            ) + 1;

            int sizeY = Math.abs(
                    first.m_123342_() - second.m_123342_()
            ) + 1;

            int sizeZ = Math.abs(
                    first.m_123343_() - second.m_123343_()
            ) + 1;

            // mode 0 is mining ahead
            Component modeSummary = MiningAreaController.mode() == MiningAreaService.MODE_AHEAD
                    ? Component.m_237113_(
                    "Mine Ahead  |  "
                            + sizeX + " x "
                            + sizeY + " x "
                            + sizeZ + " cross-section"
                            + "  |  Depth "
                            + MiningAreaController.depth()
            )
                    : Component.m_237113_(
                    "Mine Down  |  "
                            + sizeX + " x "
                            + sizeZ
                            + (
                            MiningAreaController.stairs() == 0
                                    ? "  |  No stairs"
                                    : "  |  Stairs retained"
                    )
            );

            graphics.m_280653_(
                    f_96547_,
                    modeSummary,
                    f_96543_ / 2,
                    top + 38,
                    0xFFE5F7FA
            );

            // The product is taken in long, so a large cross-section times depth cannot overflow
            // int; the down mode ignores height and multiplies X by Z only.
            long area = MiningAreaController.mode() == MiningAreaService.MODE_AHEAD
                    ? (long) sizeX * sizeY * sizeZ
                    * MiningAreaController.depth()
                    : (long) sizeX * sizeZ;

            Component estimate = MiningAreaController.mode() == MiningAreaService.MODE_AHEAD
                    ? Component.m_237113_(
                    "Maximum selected volume: "
                            + area + " blocks"
            )
                    : Component.m_237113_(
                    "Floor area: "
                            + area
                            + " blocks; continues downward normally"
            );

            graphics.m_280653_(
                    f_96547_,
                    estimate,
                    f_96543_ / 2,
                    top + 56,
                    0xFFAAC4CB
            );
        }

        // The superclass render runs last so the buttons draw on top of the panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The game keeps running while the dialog is open.
     */
    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        // The controller is told first, so closing the dialog leaves the selection in editing mode
        // before the screen closes.
        MiningAreaController.continueEditing();
        super.m_7379_();
    }

    private void confirm() {
        MiningAreaController.confirm();

        // Each button handler updates the controller and then closes the screen through f_96541_,
        // skipping the close when that field is null.
        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }

    private void reset() {
        MiningAreaController.reset();

        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }

    private void continueEditing() {
        MiningAreaController.continueEditing();

        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        }
    }
}
