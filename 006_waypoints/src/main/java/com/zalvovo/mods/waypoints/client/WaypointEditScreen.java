/*
 * Lets the player create or edit one waypoint on a two-page form and store it through
 * WaypointClientState. The constructor copies the waypoint's flags into mutable fields and snaps
 * its color and icon to fixed palettes. m_7856_ then builds every widget and shows one page.
 * Choice and toggle buttons change those fields and relabel themselves, while the text boxes hold
 * the rest until save() reads everything into a new Waypoint. Widgets for both pages are
 * registered together and applyPageVisibility only hides or shows them, so edits on the hidden
 * page survive a page switch.
 */
package com.zalvovo.mods.waypoints.client;

import com.zalvovo.mods.waypoints.common.Waypoint;
import com.zalvovo.mods.waypoints.common.WaypointShape;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class WaypointEditScreen extends Screen {
    /**
     * Fixed marker palette. save() always writes one of these entries, so a color not in this list
     * is saved as its nearest entry even if the player never touches the color row.
     */
    private static final int[] COLORS = {0x39D7FF, 0x42F5A7, 0xFFD166, 0xFF7B72, 0xC792EA, 0xFFFFFF, 0xFF4D5A, 0x4D8DFF};
        private static final String[] ICON_IDS = {
            "minecraft:compass",
            "minecraft:red_bed",
            "minecraft:chest",
            "minecraft:diamond_pickaxe",
            "minecraft:obsidian",
            "minecraft:skeleton_skull",
            "minecraft:nether_star"
        };
        /**
         * Paired by index with ICON_IDS, so both arrays must keep the same length and order;
         * iconText and the tooltips index this one with the icon index.
         */
        private static final String[] ICON_NAMES = {
            "Compass",
            "Bed",
            "Chest",
            "Pickaxe",
            "Portal",
            "Skull",
            "Star"
        };

    private final Screen parent;
    /**
     * Supplies the fields the form can't edit (id, deathpoint, creation time, external source and
     * id), which save() copies through unchanged.
     */
    private final Waypoint original;
    private final List<Button> iconButtons = new ArrayList<>();
    private final List<Button> colorButtons = new ArrayList<>();
    private final List<Button> shapeButtons = new ArrayList<>();

    private EditBox name;
    private EditBox group;
    private EditBox note;
    private EditBox dimension;
    private EditBox x;
    private EditBox y;
    private EditBox z;
    private Button visibleButton;
    private Button favoriteButton;
    private Button beaconButton;
    private Button advancedButton;
    private Button backButton;

    private int panelLeft;
    private int panelWidth;
    private int colorIndex;
    private int iconIndex;
    private WaypointShape shape;
    private boolean visible;
    private boolean favorite;
    private boolean beacon;
    private boolean advancedMode;

    public WaypointEditScreen(Screen parent, Waypoint waypoint) {
        super(Component.m_237113_("WAYPOINT EDITOR"));
        this.parent = parent;
        // With no waypoint, a default is made with a new random UUID at 0, 64, 0 in the overworld,
        // so one save path both creates and updates.
        this.original = waypoint == null
                ? new Waypoint(UUID.randomUUID(), "Waypoint", "General", "", "minecraft:compass",
                        "minecraft:overworld", 0, 64, 0, COLORS[0], WaypointShape.DIAMOND, true,
                        false, true, false, System.currentTimeMillis(), "", "")
                : waypoint;
        this.shape = original.shape();
        this.visible = original.visible();
        this.favorite = original.favorite();
        this.beacon = original.beacon();
        // Color and icon are held as palette indexes, not raw values; an unlisted icon falls back
        // to index 0, the compass.
        this.colorIndex = closestColor(original.color());
        this.iconIndex = closestIcon(original.icon());
    }

    @Override
    protected void m_7856_() {
        // Example: with f_96543_ = 400 the panel is min(560, 352) = 352 wide and starts at 200 -
        // 176 = 24; wider screens cap it at 560, still centred.
        panelWidth = Math.min(560, f_96543_ - 48);
        panelLeft = f_96543_ / 2 - panelWidth / 2;

        // The fourth argument is the length cap: names take up to 48 characters, groups 24, notes
        // 120.
        name = field(panelLeft, 50, panelWidth, 48, original.name(), null);
        group = field(panelLeft, 84, panelWidth, 24, original.group(), null);
        note = field(panelLeft, 118, panelWidth, 120, original.note(), null);

        // The advanced-page boxes are created now and only hidden later, so their values are
        // always there for save() and for the basic-page summary line.
        dimension = field(panelLeft, 82, panelWidth, 128, original.dimension(), null);
        // Three boxes with two 4-pixel gaps: at width 352, (352 - 8) / 3 = 114, which puts X at
        // 24, Y at 142 and Z at 260.
        int coordinateWidth = (panelWidth - 8) / 3;
        // The filter accepts an optional leading minus and digits, which also lets through the
        // empty string and a lone "-"; save() catches those as parse failures. X and Z allow 12
        // characters, Y only 6.
        x = field(panelLeft, 122, coordinateWidth, 12, Integer.toString(original.x()), value -> value.matches("-?\\d*"));
        y = field(panelLeft + coordinateWidth + 4, 122, coordinateWidth, 6, Integer.toString(original.y()), value -> value.matches("-?\\d*"));
        z = field(panelLeft + (coordinateWidth + 4) * 2, 122, coordinateWidth, 12, Integer.toString(original.z()), value -> value.matches("-?\\d*"));

        createIconButtons(158);
        createColorButtons(194);
        createShapeButtons(230);

        int toggleWidth = (panelWidth - 8) / 3;
        // Each toggle flips its boolean and then rewrites its own label, so the ON/OFF text always
        // matches the value save() will read.
        visibleButton = m_142416_(Button.m_253074_(toggleText("Visible", visible), button -> {
            visible = !visible;
            button.m_93666_(toggleText("Visible", visible));
        }).m_257505_(Tooltip.m_257550_(Component.m_237113_("Show this waypoint in the world and compass."))).m_252987_(panelLeft, 260, toggleWidth, 20).m_253136_());
        favoriteButton = m_142416_(Button.m_253074_(toggleText("Favorite", favorite), button -> {
            favorite = !favorite;
            button.m_93666_(toggleText("Favorite", favorite));
        }).m_257505_(Tooltip.m_257550_(Component.m_237113_("Sort this waypoint above non-favorites."))).m_252987_(panelLeft + toggleWidth + 4, 260, toggleWidth, 20).m_253136_());
        beaconButton = m_142416_(Button.m_253074_(toggleText("Tall Marker", beacon), button -> {
            beacon = !beacon;
            button.m_93666_(toggleText("Tall Marker", beacon));
        }).m_257505_(Tooltip.m_257550_(Component.m_237113_("Show a tall beacon-style beam at this waypoint."))).m_252987_(panelLeft + (toggleWidth + 4) * 2, 260, toggleWidth, 20).m_253136_());
        // Advanced and Back only set advancedMode and rerun the visibility pass; no values move
        // between the pages.
        advancedButton = m_142416_(Button.m_253074_(Component.m_237115_("button.tobis_waypoints.advanced"), button -> {
            advancedMode = true;
            applyPageVisibility();
        }).m_257505_(Tooltip.m_257550_(Component.m_237113_("Manually change the dimension and exact X, Y, Z coordinates."))).m_252987_(panelLeft, 288, 180, 20).m_253136_());
        backButton = m_142416_(Button.m_253074_(Component.m_237115_("button.tobis_waypoints.back_editor"), button -> {
            advancedMode = false;
            applyPageVisibility();
        }).m_252987_(panelLeft, 166, 180, 20).m_253136_());

        // Save and Cancel belong to neither page, so applyPageVisibility never hides them.
        int bottomY = f_96544_ - 28;
        m_142416_(Button.m_253074_(Component.m_237115_("button.tobis_waypoints.save"), button -> save())
                .m_252987_(f_96543_ / 2 - 154, bottomY, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("button.tobis_waypoints.cancel"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 + 4, bottomY, 150, 20).m_253136_());

        // Must run after every widget above exists, since it dereferences all of them; it hides
        // whichever page advancedMode doesn't select.
        applyPageVisibility();
        m_264313_(name);
    }

    private EditBox field(int left, int top, int width, int maxLength, String value, Predicate<String> filter) {
        EditBox box = new EditBox(f_96547_, left, top, width, 20, Component.m_237119_());
        box.m_94199_(maxLength);
        box.m_94144_(value);
        if (filter != null) box.m_94153_(filter);
        m_142416_(box);
        return box;
    }

    private void createIconButtons(int top) {
        // Cleared first so that building the widgets again doesn't leave stale buttons in the list
        // walked by refreshChoiceLabels and applyPageVisibility.
        iconButtons.clear();
        int gap = 3;
        // Splits the panel into equal cells with 3-pixel gaps; at width 352, (352 - 18) / 7 = 47
        // pixels per icon button, and the remainder stays unused on the right.
        int width = (panelWidth - gap * (ICON_IDS.length - 1)) / ICON_IDS.length;
        for (int i = 0; i < ICON_IDS.length; i++) {
            // Copied into an effectively final local so each lambda captures its own index, not
            // the loop variable.
            int selected = i;
            Button button = Button.m_253074_(iconText(i), pressed -> {
                iconIndex = selected;
                refreshChoiceLabels();
            }).m_257505_(Tooltip.m_257550_(Component.m_237113_("Use the " + ICON_NAMES[i].toLowerCase() + " item as this waypoint's icon."))).m_252987_(panelLeft + i * (width + gap), top, width, 20).m_253136_();
            iconButtons.add(m_142416_(button));
        }
    }

    private void createColorButtons(int top) {
        colorButtons.clear();
        int gap = 3;
        // At width 352, (352 - 21) / 8 = 41 pixels per color swatch.
        int width = (panelWidth - gap * (COLORS.length - 1)) / COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            int selected = i;
            Button button = Button.m_253074_(colorText(i), pressed -> {
                colorIndex = selected;
                refreshChoiceLabels();
            }).m_257505_(Tooltip.m_257550_(Component.m_237113_("Select this marker color."))).m_252987_(panelLeft + i * (width + gap), top, width, 20).m_253136_();
            colorButtons.add(m_142416_(button));
        }
    }

    private void createShapeButtons(int top) {
        shapeButtons.clear();
        // Buttons follow the order of WaypointShape.values(), which refreshChoiceLabels relies on
        // to pair each button with its shape.
        WaypointShape[] shapes = WaypointShape.values();
        int gap = 3;
        int width = (panelWidth - gap * (shapes.length - 1)) / shapes.length;
        for (int i = 0; i < shapes.length; i++) {
            WaypointShape selected = shapes[i];
            Button button = Button.m_253074_(shapeText(selected), pressed -> {
                shape = selected;
                refreshChoiceLabels();
            }).m_257505_(Tooltip.m_257550_(Component.m_237113_("Use the " + selected.displayName().toLowerCase() + " marker shape."))).m_252987_(panelLeft + i * (width + gap), top, width, 20).m_253136_();
            shapeButtons.add(m_142416_(button));
        }
    }

    /**
     * Basic-page and advanced-page widgets get opposite states, then focus moves to the first text
     * box of the page now shown.
     */
    private void applyPageVisibility() {
        boolean basic = !advancedMode;
        setVisible(name, basic);
        setVisible(group, basic);
        setVisible(note, basic);
        iconButtons.forEach(button -> button.f_93624_ = basic);
        colorButtons.forEach(button -> button.f_93624_ = basic);
        shapeButtons.forEach(button -> button.f_93624_ = basic);
        visibleButton.f_93624_ = basic;
        favoriteButton.f_93624_ = basic;
        beaconButton.f_93624_ = basic;
        advancedButton.f_93624_ = basic;

        setVisible(dimension, advancedMode);
        setVisible(x, advancedMode);
        setVisible(y, advancedMode);
        setVisible(z, advancedMode);
        backButton.f_93624_ = advancedMode;

        if (advancedMode) m_264313_(dimension);
        else m_264313_(name);
    }

    private void setVisible(EditBox box, boolean visible) {
        box.f_93624_ = visible; box.f_93623_ = visible;
    }

    /**
     * Rebuilds every choice label so the check or diamond mark moves to the new selection and
     * leaves the old one.
     */
    private void refreshChoiceLabels() {
        for (int i = 0; i < iconButtons.size(); i++) iconButtons.get(i).m_93666_(iconText(i));
        for (int i = 0; i < colorButtons.size(); i++) colorButtons.get(i).m_93666_(colorText(i));
        for (int i = 0; i < shapeButtons.size(); i++) shapeButtons.get(i).m_93666_(shapeText(WaypointShape.values()[i]));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280024_(12, 10, f_96543_ - 12, f_96544_ - 10, 0xC2150330, 0xC207EE16);
        // The palette stores plain RGB, so the alpha byte is forced to 0xFF to draw the top strip
        // opaque in the selected color.
        graphics.m_280509_(12, 10, f_96543_ - 12, 13, 0xFF000000 | COLORS[colorIndex]);
        graphics.m_280653_(f_96547_, Component.m_237113_(advancedMode ? "ADVANCED LOCATION" : "WAYPOINT EDITOR").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), f_96543_ / 2, 20, 0xFFFFFF);
        graphics.m_280509_(panelLeft - 10, 38, panelLeft + panelWidth + 10, f_96544_ - 42, 0x60101822);

        if (advancedMode) renderAdvancedLabels(graphics); else renderBasicLabels(graphics);

        renderSelectedIcon(graphics);
        // Background, panel, labels and icon are drawn first and the widgets last, so the widgets
        // appear on top.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderBasicLabels(GuiGraphics graphics) {
        label(graphics, "Name", panelLeft, 38);
        label(graphics, "Group / tag", panelLeft, 72);
        label(graphics, "Note", panelLeft, 106);
        label(graphics, "Icon", panelLeft, 146);
        label(graphics, "Color", panelLeft, 182);
        label(graphics, "Marker shape", panelLeft, 218);
        // Reads the advanced boxes even while they are hidden, so the line shows unsaved
        // coordinate edits; with privacy on, only the dimension is shown.
        String summary = WaypointClientState.privacy()
                ? dimension.m_94155_() + " • coordinates hidden"
                : dimension.m_94155_() + "  •  X " + x.m_94155_() + "  Y " + y.m_94155_() + "  Z " + z.m_94155_();
        graphics.m_280614_(f_96547_, Component.m_237113_(summary).m_130940_(ChatFormatting.GRAY), panelLeft + 190, 294, 0xFFFFFF, false);
    }

    private void renderAdvancedLabels(GuiGraphics graphics) {
        label(graphics, "Dimension ID", panelLeft, 70);
        // Each letter is placed at the value m_252754_ returns for its own box, so the labels
        // track the boxes at any panel width.
        label(graphics, "X", x.m_252754_(), 110);
        label(graphics, "Y", y.m_252754_(), 110);
        label(graphics, "Z", z.m_252754_(), 110);
        graphics.m_280614_(f_96547_, Component.m_237113_("Use this only when you need an exact location.").m_130940_(ChatFormatting.GOLD), panelLeft, 200, 0xFFFFFF, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("Minecraft rejects invalid dimensions and coordinates safely.").m_130940_(ChatFormatting.GRAY), panelLeft, 214, 0xFFFFFF, false);
    }

    private void renderSelectedIcon(GuiGraphics graphics) {
        ResourceLocation id = ResourceLocation.m_135820_(ICON_IDS[iconIndex]);
        // The icon is drawn only when the id parses and the item registry holds it; otherwise
        // nothing is drawn.
        if (id != null && BuiltInRegistries.f_257033_.m_7804_(id)) {
            graphics.m_280480_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id)), f_96543_ / 2 + 164, 17);
        }
    }

    private void label(GuiGraphics graphics, String text, int left, int top) {
        graphics.m_280614_(f_96547_, Component.m_237113_(text).m_130940_(ChatFormatting.GRAY), left, top, 0xFFFFFF, false);
    }

    private void save() {
        try {
            // An empty, lone-minus or out-of-int coordinate makes parseInt throw here, before
            // anything is stored. The new record keeps the original's id and other hidden fields
            // and goes through sanitized() before storage.
            Waypoint edited = new Waypoint(original.id(), name.m_94155_(), group.m_94155_(), note.m_94155_(),
                    ICON_IDS[iconIndex], dimension.m_94155_(), Integer.parseInt(x.m_94155_()),
                    Integer.parseInt(y.m_94155_()), Integer.parseInt(z.m_94155_()), COLORS[colorIndex],
                    shape, visible, favorite, beacon, original.deathpoint(), original.createdAt(),
                    original.externalSource(), original.externalId()).sanitized();
            WaypointClientState.upsert(edited);
            // The screen returns to the parent only after a successful upsert.
            f_96541_.m_91152_(parent);
        } catch (NumberFormatException exception) {
            // On a parse failure the screen stays open with every entry intact, and only a status
            // message is posted.
            WaypointClientState.status("message.tobis_waypoints.invalid", "");
        }
    }

    @Override
    public void m_7379_() { f_96541_.m_91152_(parent); }

    private Component iconText(int index) { return Component.m_237113_((index == iconIndex ? "✓ " : "") + ICON_NAMES[index]); }
    /**
     * The selected swatch shows a diamond instead of a square, tinted with its own palette color.
     */
    private Component colorText(int index) { String mark = index == colorIndex ? "◆" : "■"; return Component.m_237113_(mark).m_130938_(style -> style.m_131148_(TextColor.m_131266_(COLORS[index]))); }
    private Component shapeText(WaypointShape candidate) { return Component.m_237113_((candidate == shape ? "✓ " : "") + candidate.glyph() + " " + candidate.displayName()); }
    private Component toggleText(String label, boolean value) { return Component.m_237113_(label + ": " + (value ? "ON" : "OFF")); }

    // Nearest palette entry by squared RGB distance.
    private static int closestColor(int color) {
        // Only the low 24 bits are compared, so any alpha byte is ignored; ties keep the earlier
        // index because the test is strict. Example: black, 0x000000, is 79054 from 0xFF4D5A (255²
        // + 77² + 90²), nearer than any other entry, so it maps to index 6.
        int bestIndex = 0; long best = Long.MAX_VALUE;
        for (int i = 0; i < COLORS.length; i++) {
            int dr = ((color >> 16) & 0xFF) - ((COLORS[i] >> 16) & 0xFF);
            int dg = ((color >> 8) & 0xFF) - ((COLORS[i] >> 8) & 0xFF);
            int db = (color & 0xFF) - (COLORS[i] & 0xFF);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < best) { best = distance; bestIndex = i; }
        }
        return bestIndex;
    }

    private static int closestIcon(String icon) {
        // Exact string match only; a null or unlisted id returns index 0.
        for (int i = 0; i < ICON_IDS.length; i++) {
            if (ICON_IDS[i].equals(icon)) return i;
        }
        return 0;
    }
}
