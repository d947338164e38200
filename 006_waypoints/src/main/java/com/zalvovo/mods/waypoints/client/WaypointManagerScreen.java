/*
 * Shows the client's waypoints as a searchable, filterable, scrolling list beside a preview of the
 * selected waypoint, with action and option buttons around them. The selection is kept only as an
 * id. selected() looks it up again in WaypointClientState.all() on every use, so a waypoint
 * removed elsewhere just clears the preview. filtered() is rebuilt on every frame, click and
 * search, so drawing and hit-testing always see the same order. updateButtons() derives each
 * button's state and label from the selection, moreOpen and WaypointClientState. It runs after the
 * widgets are built, on every frame, on a new selection and on the More toggle.
 */
package com.zalvovo.mods.waypoints.client;

import com.zalvovo.mods.waypoints.common.Waypoint;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class WaypointManagerScreen extends Screen {
    /**
     * Filters that cycle in declaration order; each label is shown on the filter button after
     * "Filter: ".
     */
    private enum Filter {
        ALL("All"), CURRENT("Current Dimension"), FAVORITES("Favorites"), DEATHS("Deathpoints");
        private final String label;
        Filter(String label) { this.label = label; }
        /**
         * Wraps past the last constant: DEATHS has ordinal 3, and (3 + 1) % 4 gives 0, which is
         * ALL.
         */
        Filter next() { return values()[(ordinal() + 1) % values().length]; }
    }

    private EditBox search;
    private Button filterButton;
    private Button privacyButton;
    private Button editButton;
    private Button deleteButton;
    private Button focusButton;
    private Button teleportButton;
    private Button moreButton;
    private Button shareButton;
    private Button importButton;
    private Button linkedButton;
    private Button undoButton;
    private Button deathCleanupButton;
    private Button waystonesImportButton;
    /**
     * The id is stored instead of the Waypoint so each lookup sees the current record; null means
     * nothing is selected.
     */
    private UUID selectedId;
    private Filter filter = Filter.ALL;
    private boolean moreOpen;
    /**
     * Index of the first visible row. The mouse wheel can push it below 0 or past the end, and
     * renderList clamps it on the next frame.
     */
    private int scroll;
    /**
     * Bounds shared by drawing, click hit-testing and wheel handling, so the three always agree on
     * where the list is.
     */
    private int listRight;
    private int listTop;
    private int listBottom;

    public WaypointManagerScreen() {
        super(Component.m_237115_("screen.tobis_waypoints.title"));
    }

    @Override
    protected void m_7856_() {
        // The list panel is at least 260 px wide, or half of f_96543_ when that is larger; for
        // example, 854 gives 427.
        listRight = Math.max(260, f_96543_ / 2);
        listTop = 78;
        // Stops 40 px above f_96544_ so the list clears the bottom button row at f_96544_ - 32.
        listBottom = f_96544_ - 40;

        // Width listRight - 128 leaves room for the 96 px filter button at listRight - 104, with a
        // small gap.
        search = new EditBox(f_96547_, 18, 48, listRight - 128, 20, Component.m_237115_("label.tobis_waypoints.search"));
        search.m_257771_(Component.m_237115_("label.tobis_waypoints.search").m_130940_(ChatFormatting.DARK_GRAY));
        // Any text change jumps back to the top, so new matches are not hidden by an old scroll
        // offset.
        search.m_94151_(ignored -> scroll = 0);
        m_142416_(search);

        // The label is rebuilt on each click because it embeds the current filter's label.
        filterButton = m_142416_(Button.m_253074_(Component.m_237113_("Filter: " + filter.label), button -> {
                    filter = filter.next();
                    button.m_93666_(Component.m_237113_("Filter: " + filter.label));
                    scroll = 0;
                })
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Cycle between all, current dimension, favorites, and deathpoints.")))
                .m_252987_(listRight - 104, 48, 96, 20)
                .m_253136_());

        privacyButton = m_142416_(Button.m_253074_(privacyText(), button -> {
                    WaypointClientState.togglePrivacy();
                    button.m_93666_(privacyText());
                })
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Hide coordinates from waypoint screens and world labels.")))
                .m_252987_(f_96543_ - 128, 18, 110, 20)
                .m_253136_());

        int gap = 4;
        // Fits six buttons across with five 4 px gaps and 14 px margins, with a floor of 70 px.
        // For a width of 854: (854 - 28 - 20) / 6 = 134, so button n starts at 14 + n * 138.
        int buttonWidth = Math.max(70, (f_96543_ - 28 - gap * 5) / 6);
        int mainY = f_96544_ - 32;
        // The add button is not kept in a field because nothing later changes its state.
        m_142416_(actionButton("button.tobis_waypoints.add", 14, mainY, buttonWidth,
                "Create a permanent waypoint at your current location.", this::createWaypoint));
        editButton = m_142416_(actionButton("button.tobis_waypoints.edit", 14 + (buttonWidth + gap), mainY, buttonWidth,
                "Change the selected waypoint's name, marker, icon, or location.", this::editSelected));
        deleteButton = m_142416_(actionButton("button.tobis_waypoints.delete", 14 + (buttonWidth + gap) * 2, mainY, buttonWidth,
                "Delete the selected waypoint after confirmation.", this::confirmDelete));
        focusButton = m_142416_(actionButton("button.tobis_waypoints.focus", 14 + (buttonWidth + gap) * 3, mainY, buttonWidth,
                "Track this waypoint beneath the compass and with edge arrows.", this::toggleFocus));
        // Built without actionButton because updateButtons relabels it whenever teleportAllowed
        // changes.
        teleportButton = m_142416_(Button.m_253074_(teleportText(), button -> confirmTeleport())
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Available only in singleplayer when cheats are already enabled.")))
                .m_252987_(14 + (buttonWidth + gap) * 4, mainY, buttonWidth, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), button -> m_7379_())
                .m_252987_(14 + (buttonWidth + gap) * 5, mainY, buttonWidth, 20)
                .m_253136_());

        // The options column starts 16 px right of the list and is at least 120 px wide; halfWidth
        // splits it for paired buttons.
        int optionsLeft = listRight + 16;
        int optionsWidth = Math.max(120, f_96543_ - optionsLeft - 16);
        int halfWidth = (optionsWidth - gap) / 2;
        // Toggles by writing the negation of the stored preference, then relabels the button from
        // the new value.
        deathCleanupButton = m_142416_(Button.m_253074_(deathCleanupText(), button -> {
                    WaypointClientState.setAutoRemoveDeathpoints(!WaypointClientState.preferences().autoRemoveDeathpoints());
                    button.m_93666_(deathCleanupText());
                })
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_waypoints.death_cleanup")))
                .m_252987_(optionsLeft, 166, optionsWidth, 20)
                .m_253136_());
        waystonesImportButton = m_142416_(Button.m_253074_(waystonesImportText(), button -> {
                    WaypointClientState.setImportWaystones(!WaypointClientState.preferences().importWaystones());
                    button.m_93666_(waystonesImportText());
                })
                .m_257505_(Tooltip.m_257550_(Component.m_237115_("tooltip.tobis_waypoints.waystones_import")))
                .m_252987_(optionsLeft, 190, optionsWidth, 20)
                .m_253136_());
        // Calling updateButtons right away shows or hides the share, import and linked buttons in
        // the same click.
        moreButton = m_142416_(Button.m_253074_(moreText(), button -> {
                    moreOpen = !moreOpen;
                    updateButtons();
                })
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Show optional sharing and Nether-planning tools.")))
                .m_252987_(optionsLeft, listBottom - 24, halfWidth, 20)
                .m_253136_());
        // Its visibility and activity both follow WaypointClientState.hasUndo() through
        // updateButtons.
        undoButton = m_142416_(Button.m_253074_(Component.m_237115_("button.tobis_waypoints.undo"),
                        button -> WaypointClientState.undoDelete())
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Restore the most recently deleted waypoint.")))
                .m_252987_(optionsLeft + halfWidth + gap, listBottom - 24, halfWidth, 20)
                .m_253136_());
        // The share and import buttons sit at listBottom - 72 and linked at listBottom - 48. Both
        // rows lie inside the dark box that the draw pass adds from listBottom - 78 to listBottom
        // - 26 while moreOpen is set.
        shareButton = m_142416_(Button.m_253074_(Component.m_237115_("button.tobis_waypoints.share"),
                        button -> copyShare())
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Copy this waypoint as text that another TOBI's Waypoints user can import.")))
                .m_252987_(optionsLeft, listBottom - 72, halfWidth, 20)
                .m_253136_());
        importButton = m_142416_(Button.m_253074_(Component.m_237115_("button.tobis_waypoints.import"),
                        button -> importClipboard())
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Import a TOBI waypoint code currently copied to your clipboard.")))
                .m_252987_(optionsLeft + halfWidth + gap, listBottom - 72, halfWidth, 20)
                .m_253136_());
        linkedButton = m_142416_(Button.m_253074_(Component.m_237115_("button.tobis_waypoints.linked"),
                        button -> createLinked())
                .m_257505_(Tooltip.m_257550_(Component.m_237113_("Create the matching Overworld or Nether location using the 8:1 coordinate ratio.")))
                .m_252987_(optionsLeft, listBottom - 48, optionsWidth, 20)
                .m_253136_());
        // Sets initial states, so buttons that need a selection start inactive when selectedId
        // resolves to nothing.
        updateButtons();
    }

    /**
     * Shared builder for bottom-row buttons: a translated label, a literal tooltip and a fixed
     * height of 20.
     */
    private Button actionButton(String key, int x, int y, int buttonWidth, String tooltip, Runnable action) {
        return Button.m_253074_(Component.m_237115_(key), button -> action.run())
                .m_257505_(Tooltip.m_257550_(Component.m_237113_(tooltip)))
                .m_252987_(x, y, buttonWidth, 20)
                .m_253136_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the background, framed gradient, cyan top strip, headings, panels, list and
        // preview in that order. super runs last so widgets are painted over the panels.
        m_280273_(graphics);
        graphics.m_280024_(8, 8, f_96543_ - 8, f_96544_ - 8, 0xC2152330, 0xC20A1019);
        graphics.m_280509_(8, 8, f_96543_ - 8, 11, 0xFF39D7FF);
        graphics.m_280614_(f_96547_, f_96539_.m_6881_().m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), 18, 18, 0xffffff, false);
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.tobis_waypoints.subtitle").m_130940_(ChatFormatting.GRAY), 18, 31, 0xffffff, false);

        graphics.m_280509_(12, 72, listRight - 4, listBottom + 2, 0x800A1018);
        graphics.m_280509_(listRight + 4, 44, f_96543_ - 12, listBottom + 2, 0x80101925);
        // Backs the optional tools only while they are shown.
        if (moreOpen) {
            graphics.m_280509_(listRight + 12, listBottom - 78, f_96543_ - 12, listBottom - 26, 0xAA081018);
        }
        renderList(graphics, mouseX, mouseY);
        renderPreview(graphics);
        // Runs every frame so buttons follow state that changes outside this screen, such as undo
        // availability, focus or Waystones availability.
        updateButtons();
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderList(GuiGraphics graphics, int mouseX, int mouseY) {
        List<Waypoint> points = filtered();
        // Counts only whole 28 px rows. With listBottom 440, (440 - 78) / 28 = 12 rows; the floor
        // of 1 keeps very short lists usable.
        int visibleRows = Math.max(1, (listBottom - listTop) / 28);
        // Keeps the last page full. With 20 matches and 12 rows, scroll ends up between 0 and 8;
        // with fewer matches than rows it is always 0.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, points.size() - visibleRows)));
        if (points.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237115_("label.tobis_waypoints.empty").m_130940_(ChatFormatting.DARK_GRAY),
                    listRight / 2, listTop + 18, 0xffffff);
            return;
        }
        // Stops at whichever comes first: the visible row count or the end of the filtered list.
        for (int row = 0; row < visibleRows && row + scroll < points.size(); row++) {
            Waypoint point = points.get(row + scroll);
            int y = listTop + row * 28;
            boolean selected = point.id().equals(selectedId);
            // Uses the same horizontal bounds as the click handler, so a highlighted row is the
            // one a click would select.
            boolean hovered = mouseX >= 16 && mouseX < listRight - 8 && mouseY >= y && mouseY < y + 25;
            // Selection wins over hover, and hover wins over the plain row fill.
            graphics.m_280509_(16, y, listRight - 8, y + 25, selected ? 0xCC16485A : hovered ? 0xAA1E3443 : 0x88202A35);
            // ORing in 0xff000000 forces the alpha byte to full, so a 24-bit point.color() draws
            // as an opaque 3 px stripe.
            graphics.m_280509_(16, y, 19, y + 25, 0xff000000 | point.color());
            String favorite = point.favorite() ? "★ " : "";
            graphics.m_280614_(f_96547_, Component.m_237113_(favorite + point.shape().glyph() + " " + point.name())
                            .m_130940_(point.favorite() ? ChatFormatting.GOLD : ChatFormatting.WHITE), 24, y + 4, 0xffffff,
                    false);
            // Second line: the group, then the distance or "another dimension" from distanceText.
            graphics.m_280614_(f_96547_, Component.m_237113_(point.group() + "  •  " + distanceText(point))
                    .m_130940_(ChatFormatting.GRAY), 24, y + 15, 0xffffff, false);
        }
    }

    private void renderPreview(GuiGraphics graphics) {
        Waypoint point = selected();
        int left = listRight + 16;
        // With no selection, or a selected id that no longer exists, shows a centred placeholder
        // and skips the rest of the preview.
        if (point == null) {
            graphics.m_280653_(f_96547_, Component.m_237113_("Select a waypoint").m_130940_(ChatFormatting.DARK_GRAY),
                    (left + f_96543_ - 12) / 2, 86, 0xffffff);
            return;
        }
        graphics.m_280509_(left, 54, left + 4, 106, 0xff000000 | point.color());
        graphics.m_280614_(f_96547_, Component.m_237113_(point.shape().glyph() + "  " + point.name())
                .m_130944_(ChatFormatting.BOLD, ChatFormatting.WHITE), left + 12, 58, 0xffffff, false);
        graphics.m_280614_(f_96547_, Component.m_237113_(point.group()).m_130940_(ChatFormatting.AQUA), left + 12, 72, 0xffffff, false);
        graphics.m_280614_(f_96547_, Component.m_237113_(point.dimension()).m_130940_(ChatFormatting.GRAY), left + 12, 86, 0xffffff, false);
        // While privacy is on, the coordinates are replaced by a fixed text instead of being
        // drawn.
        String coordinates = WaypointClientState.privacy() ? "Coordinates hidden"
                : point.x() + ", " + point.y() + ", " + point.z();
        graphics.m_280614_(f_96547_, Component.m_237113_(coordinates).m_130940_(ChatFormatting.GOLD), left + 12, 100, 0xffffff, false);
        // The item icon is drawn only when the parsed id is non-null and registered in
        // BuiltInRegistries.f_257033_; otherwise no icon appears.
        ResourceLocation iconId = ResourceLocation.m_135820_(point.icon());
        if (iconId != null && BuiltInRegistries.f_257033_.m_7804_(iconId)) {
            graphics.m_280480_(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(iconId)), f_96543_ - 42, 56);
        }
        int noteY = 122;
        // Wraps the note to at least 80 px and starts at y 122, moving 10 px per line. A blank
        // note shows "No note".
        for (FormattedCharSequence line : f_96547_.m_92923_(Component.m_237113_(point.note().isBlank() ? "No note" : point.note())
                .m_130940_(ChatFormatting.GRAY), Math.max(80, f_96543_ - left - 24))) {
            graphics.m_280649_(f_96547_, line, left + 4, noteY, 0xffffff, false);
            noteY += 10;
        }
        // Placed 8 px below the note but no lower than listBottom - 112, so a long note cannot
        // push it into the tracking line at listBottom - 92. With listBottom 440 the cap is 328.
        graphics.m_280614_(f_96547_, Component.m_237113_("Distance: " + distanceText(point)).m_130940_(ChatFormatting.WHITE),
                left + 4, Math.min(listBottom - 112, noteY + 8), 0xffffff, false);
        // The banner appears only when the focused waypoint's id matches the selected one.
        if (WaypointClientState.focused() != null && WaypointClientState.focused().id().equals(point.id())) {
            graphics.m_280614_(f_96547_, Component.m_237113_("TRACKING THIS WAYPOINT").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD),
                    left + 4, listBottom - 92, 0xffffff, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 inside the list rectangle selects a row; other clicks fall through to
        // super so widgets still receive them.
        if (button == 0 && mouseX >= 16 && mouseX < listRight - 8 && mouseY >= listTop && mouseY < listBottom) {
            List<Waypoint> points = filtered();
            // Uses the same 28 px row pitch and visible row count as renderList. Clicks in the 3 px
            // gap below a 25 px row still select that row.
            int row = (int) ((mouseY - listTop) / 28) + scroll;
            // Rejects clicks in the strip below the last whole row. With 12 rows the rows cover
            // 336 of 362 px, so an offset of 350 gives row 12 - scroll, which is not below 12. A
            // click past the last waypoint keeps the current selection.
            if (row >= 0 && row < points.size() && row - scroll < Math.max(1, (listBottom - listTop) / 28)) {
                selectedId = points.get(row).id();
                updateButtons();
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Any x left of listRight counts, including the panel margin left of the rows.
        if (mouseX < listRight && mouseY >= listTop && mouseY < listBottom) {
            // Moves exactly one row per wheel event, whatever delta's size; a positive delta moves
            // toward the top. There is no clamping here, since renderList clamps.
            scroll -= (int) Math.signum(delta);
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    private List<Waypoint> filtered() {
        // search is null until the widgets are built, which gives an empty term that matches
        // everything.
        String term = search == null ? "" : search.m_94155_().strip().toLowerCase(Locale.ROOT);
        Minecraft minecraft = Minecraft.m_91087_();
        // With no level loaded, the dimension is "", so CURRENT keeps only waypoints whose
        // dimension string is empty.
        String currentDimension = minecraft.f_91073_ == null ? "" : minecraft.f_91073_.m_46472_().m_135782_().toString();
        return WaypointClientState.all().stream()
                .filter(point -> switch (filter) {
                    case ALL -> true;
                    case CURRENT -> point.dimension().equals(currentDimension);
                    case FAVORITES -> point.favorite();
                    case DEATHS -> point.deathpoint();
                })
                .filter(point -> term.isEmpty() || point.name().toLowerCase(Locale.ROOT).contains(term)
                        || point.group().toLowerCase(Locale.ROOT).contains(term)
                        || point.note().toLowerCase(Locale.ROOT).contains(term))
                .sorted(Comparator.comparing(Waypoint::favorite).reversed()
                        .thenComparing(Waypoint::group)
                        .thenComparing(Waypoint::name))
                .toList();
    }

    private Waypoint selected() {
        // A linear search by id; it returns null when the id is gone, for example after a deletion
        // elsewhere.
        return selectedId == null ? null : WaypointClientState.all().stream()
                .filter(point -> point.id().equals(selectedId)).findFirst().orElse(null);
    }

    private void updateButtons() {
        Waypoint point = selected();
        boolean hasSelection = point != null;
        editButton.f_93623_ = hasSelection;
        deleteButton.f_93623_ = hasSelection;
        focusButton.f_93623_ = hasSelection;
        // The share, import and linked buttons take f_93624_ from moreOpen. import's f_93623_ is
        // never changed, so import does not need a selection.
        shareButton.f_93624_ = moreOpen;
        importButton.f_93624_ = moreOpen;
        linkedButton.f_93624_ = moreOpen;
        shareButton.f_93623_ = hasSelection;
        // The && short-circuits when hasSelection is false, so point.dimension() is never called
        // on null. Only the overworld and nether ids enable the linked button.
        linkedButton.f_93623_ = hasSelection && (point.dimension().equals("minecraft:overworld")
                || point.dimension().equals("minecraft:the_nether"));
        teleportButton.f_93623_ = hasSelection;
        teleportButton.m_93666_(teleportText());
        // Shows the unfocus label only when the selected waypoint is the one being tracked;
        // hasSelection guards point.id().
        focusButton.m_93666_(Component.m_237115_(
                WaypointClientState.focused() != null && hasSelection
                        && WaypointClientState.focused().id().equals(point.id())
                        ? "button.tobis_waypoints.unfocus" : "button.tobis_waypoints.focus"));
        undoButton.f_93624_ = WaypointClientState.hasUndo();
        undoButton.f_93623_ = WaypointClientState.hasUndo();
        deathCleanupButton.m_93666_(deathCleanupText());
        // The Waystones toggle is shown and usable only while WaypointClientState reports
        // Waystones as available.
        waystonesImportButton.f_93624_ = WaypointClientState.waystonesAvailable();
        waystonesImportButton.f_93623_ = WaypointClientState.waystonesAvailable();
        waystonesImportButton.m_93666_(waystonesImportText());
        moreButton.m_93666_(moreText());
    }

    private void importClipboard() {
        // Decodes the clipboard text. On success it opens WaypointEditScreen with the decoded
        // point and this screen as parent; nothing is stored in this method. On failure it only
        // posts a status message.
        WaypointShareCodec.decode(f_96541_.f_91068_.m_90876_())
                .ifPresentOrElse(point -> {
                    WaypointClientState.status("message.tobis_waypoints.imported", "");
                    f_96541_.m_91152_(new WaypointEditScreen(this, point));
                }, () -> WaypointClientState.status("message.tobis_waypoints.invalid_code", ""));
    }

    private void createWaypoint() {
        Waypoint waypoint = WaypointClientState.createHere("New Waypoint");
        // A null result from createHere is reported as unavailable storage, and no edit screen
        // opens.
        if (waypoint == null) {
            WaypointClientState.status("message.tobis_waypoints.storage_unavailable", "");
            return;
        }
        f_96541_.m_91152_(new WaypointEditScreen(this, waypoint));
    }

    private void editSelected() {
        Waypoint point = selected();
        if (point != null) f_96541_.m_91152_(new WaypointEditScreen(this, point));
    }

    private void confirmDelete() {
        Waypoint point = selected();
        if (point == null) return;
        // The captured point is deleted only on confirmation. Either answer returns to this
        // screen, and the message notes that undo covers the latest deletion.
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) WaypointClientState.delete(point);
            f_96541_.m_91152_(this);
        }, Component.m_237113_("Delete " + point.name() + "?"),
                Component.m_237113_("You can undo the most recent deletion.")));
    }

    private void toggleFocus() {
        Waypoint point = selected();
        if (point != null) WaypointClientState.toggleFocus(point);
    }

    private void copyShare() {
        Waypoint point = selected();
        if (point == null) return;
        // Puts the encoded share text on the clipboard through f_96541_.f_91068_.
        f_96541_.f_91068_.m_90911_(WaypointShareCodec.encode(point));
        WaypointClientState.status("message.tobis_waypoints.copied", "");
    }

    private void createLinked() {
        Waypoint point = selected();
        // Opens the result of linkedCoordinates() in the edit screen. The button is active only
        // for overworld and nether waypoints.
        if (point != null) f_96541_.m_91152_(new WaypointEditScreen(this, point.linkedCoordinates()));
    }

    private void confirmTeleport() {
        Waypoint point = selected();
        if (point == null) return;
        // Rechecked here because the button's activity follows only the selection, so a locked
        // click still arrives and gets a status message.
        if (!WaypointClientState.teleportAllowed()) {
            WaypointClientState.status("message.tobis_waypoints.teleport_locked", "");
            return;
        }
        f_96541_.m_91152_(new ConfirmScreen(confirmed -> {
            if (confirmed) WaypointClientState.teleport(point);
            // Confirming closes to no screen by passing null; cancelling returns to this screen.
            f_96541_.m_91152_(confirmed ? null : this);
        }, Component.m_237110_("message.tobis_waypoints.teleport_confirm", point.name()),
                Component.m_237113_("The server will choose a safe landing space.")));
    }

    private String distanceText(Waypoint point) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Distances are given only within the player's current dimension; with no level loaded,
        // every point reads "another dimension".
        if (minecraft.f_91073_ == null || !minecraft.f_91073_.m_46472_().m_135782_().toString().equals(point.dimension())) {
            return "another dimension";
        }
        // Rounds to whole metres; for example, 123.6 becomes "124m".
        return Math.round(WaypointClientState.distanceTo(point)) + "m";
    }

    private Component privacyText() {
        return Component.m_237113_("Privacy: " + (WaypointClientState.privacy() ? "ON" : "OFF"));
    }

    private Component moreText() {
        return Component.m_237115_(moreOpen ? "button.tobis_waypoints.less" : "button.tobis_waypoints.more");
    }

    private Component teleportText() {
        return Component.m_237115_(WaypointClientState.teleportAllowed()
                ? "button.tobis_waypoints.teleport" : "button.tobis_waypoints.teleport_locked");
    }

    /**
     * The translated label takes "ON" or "OFF" as its argument, matching the stored preference.
     */
    private Component deathCleanupText() {
        return Component.m_237110_("button.tobis_waypoints.death_cleanup",
                WaypointClientState.preferences().autoRemoveDeathpoints() ? "ON" : "OFF");
    }

    private Component waystonesImportText() {
        return Component.m_237110_("button.tobis_waypoints.waystones_import",
                WaypointClientState.preferences().importWaystones() ? "ON" : "OFF");
    }
}
