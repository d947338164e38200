/*
 * Draws a fixed-size checklist panel on the HUD that tracks progress through mining-area
 * selection: title and detail by mode, then steps marked done as Point A and Point B are set. The
 * render handler draws only when MiningAreaController is active, the f_91080_ field is null, and
 * the hotbar overlay has just rendered. Position comes from ClientConfig: a negative value selects
 * the default, and stored values are clamped to the screen. getX, getY, contains and setPosition
 * share the same clamping, so the drawn area and the area tested for the mouse always match.
 */
package com.zalvovo.mods.minionenhancements.client;

import com.zalvovo.mods.minionenhancements.ClientConfig;
import com.zalvovo.mods.minionenhancements.service.MiningAreaService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Step-by-step checklist drawn on the HUD while mining-area selection is
 * active and no screen is open.
 *
 * Without a stored position the panel sits near the top right of the screen;
 * a position set through setPosition is stored in the client config.
 */
@Mod.EventBusSubscriber(
        modid = "tobis_minion_enhancements",
        value = Dist.CLIENT
)
public final class MiningAreaChecklistOverlay {

    public static final int WIDTH = 238;
    public static final int HEIGHT = 108;
    private static final int DEFAULT_MARGIN = 10;
    private static final int DEFAULT_Y = 42;

    private MiningAreaChecklistOverlay() {}

    @SubscribeEvent
    public static void render(
            RenderGuiOverlayEvent.Post event
    ) {
        // Filtering on the hotbar overlay id makes the panel draw once per frame, after the
        // hotbar, rather than after every overlay.
        if (!MiningAreaController.isActive()
                || Minecraft.m_91087_().f_91080_ != null
                || !event.getOverlay().id().equals(
                VanillaGuiOverlay.HOTBAR.id()
        )) {
            return;
        }

        draw(event.getGuiGraphics(),
                event.getWindow().m_85445_(),
                event.getWindow().m_85446_());
    }

    public static void draw(
            GuiGraphics graphics,
            int screenWidth,
            int screenHeight
    ) {
        // Position is worked out again each frame, so a window resize or a config change takes
        // effect on the next frame.
        int x = getX(screenWidth);
        int y = getY(screenHeight);
        Font font = Minecraft.m_91087_().f_91062_;
        boolean hasA = MiningAreaController.first() != null;
        boolean hasB = MiningAreaController.second() != null;

        // A dark body, then a top strip and side strips 3 pixels wide drawn over it.
        graphics.m_280509_(x, y, x + WIDTH, y + HEIGHT, 0xDD111820);
        graphics.m_280509_(x, y, x + WIDTH, y + 3, 0xFF38DFF4);
        graphics.m_280509_(x, y, x + 3, y + HEIGHT, 0xFF238AA0);
        graphics.m_280509_(x + WIDTH - 3, y, x + WIDTH, y + HEIGHT, 0xFF238AA0);

        // mode 0 is mining ahead
        String title = MiningAreaController.mode() == MiningAreaService.MODE_AHEAD
                ? "MINE AHEAD CHECKLIST"
                : "MINE DOWN CHECKLIST";

        graphics.m_280056_(font, title, x + 10, y + 11, 0xFF77F2FF, false);

        String detail = MiningAreaController.mode() == MiningAreaService.MODE_AHEAD
                ? "Depth: " + MiningAreaController.depth() + " blocks"
                : "Select the floor area for the minions";

        graphics.m_280056_(font, detail, x + 10, y + 27, 0xFFE5F7FA, false);

        // Each step line is 16 pixels below the last, from y+47 to y+79, with the key hint at y+94
        // inside the 108-pixel height.
        drawStep(graphics, font, x + 10, y + 47, hasA,
                hasA ? "1. Point A selected" : "1. Left-click Point A");

        // Step 2 has three texts: done once B is set, a prompt once A is set, and otherwise a
        // reminder to pick A first.
        drawStep(graphics, font, x + 10, y + 63, hasB,
                hasB
                        ? "2. Point B selected"
                        : hasA
                        ? "2. Right-click Point B"
                        : "2. Select Point A first");

        // Step 3 has no marker; its colour moves from dim to light as A is set, then to yellow
        // once B is set.
        graphics.m_280056_(
                font,
                hasB
                        ? "3. Press C to review / confirm"
                        : "3. Review and confirm the order",
                x + 10,
                y + 79,
                hasB ? 0xFFFFD866 : hasA ? 0xFFB9D2D8 : 0xFF718087,
                false
        );

        graphics.m_280056_(
                font,
                "R Reset  |  X Cancel  |  K Move",
                x + 10,
                y + 94,
                0xFFFFD866,
                false
        );
    }

    private static void drawStep(
            GuiGraphics graphics,
            Font font,
            int x,
            int y,
            boolean complete,
            String text
    ) {
        String marker = complete ? "[x] " : "[ ] ";
        int color = complete ? 0xFF73E89A : 0xFFE5F7FA;

        graphics.m_280056_(font, marker + text, x, y, color, false);
    }

    public static int getX(int screenWidth) {
        int configured = ClientConfig.CHECKLIST_X.get();

        // By default the panel keeps a 10-pixel right margin, so a 480-wide screen gives x = 480 -
        // 238 - 10 = 232; a screen narrower than 238 gives 0.
        return configured < 0
                ? Math.max(0, screenWidth - WIDTH - DEFAULT_MARGIN)
                : clamp(configured, 0, Math.max(0, screenWidth - WIDTH));
    }

    public static int getY(int screenHeight) {
        int configured = ClientConfig.CHECKLIST_Y.get();

        // The default is 42 unless the screen is too short, so a 120-high screen gives min(42, 12)
        // = 12; a configured 5000 on a 270-high screen is clamped to 162.
        return configured < 0
                ? Math.min(DEFAULT_Y, Math.max(0, screenHeight - HEIGHT))
                : clamp(configured, 0, Math.max(0, screenHeight - HEIGHT));
    }

    public static boolean contains(
            double mouseX,
            double mouseY,
            int screenWidth,
            int screenHeight
    ) {
        int x = getX(screenWidth);
        int y = getY(screenHeight);

        // The right and bottom edges are exclusive, matching the filled area that draw paints.
        return mouseX >= x
                && mouseX < x + WIDTH
                && mouseY >= y
                && mouseY < y + HEIGHT;
    }

    public static void setPosition(
            int x,
            int y,
            int screenWidth,
            int screenHeight
    ) {
        // Stored values are clamped to at least 0, so after this call the config never holds the
        // -1 default again.
        ClientConfig.CHECKLIST_X.set(
                clamp(x, 0, Math.max(0, screenWidth - WIDTH))
        );

        ClientConfig.CHECKLIST_Y.set(
                clamp(y, 0, Math.max(0, screenHeight - HEIGHT))
        );
    }

    private static int clamp(
            int value,
            int minimum,
            int maximum
    ) {
        return Math.max(
                minimum,
                Math.min(maximum, value)
        );
    }
}
