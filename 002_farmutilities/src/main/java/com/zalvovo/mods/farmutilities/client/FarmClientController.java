/*
 * Runs the client side of field selection while farm mode is on. Attack and use triggers are
 * cancelled and turned into corner picks: attack stores the first corner, and use builds a
 * FarmSelection, classifies each of its cells into a preview and opens FarmActionScreen with the
 * counts. All state sits in static fields that the tick handler, the input handler and
 * FarmOverlayRenderer share; toggle, logout, level unload and a submitted action reset it.
 */
package com.zalvovo.mods.farmutilities.client;

import com.zalvovo.mods.farmutilities.FarmConfig;
import com.zalvovo.mods.farmutilities.common.FarmSelection;
import com.zalvovo.mods.farmutilities.common.crop.CropDefinition;
import com.zalvovo.mods.farmutilities.common.crop.CropRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tobis_farm_utilities", value = Dist.CLIENT)
public final class FarmClientController {
    private static boolean active;
    /**
     * Latches that make one held press count once; interaction sets them and clientTick clears
     * them once the check on their key mapping fails.
     */
    private static boolean attackPressed;
    private static boolean usePressed;
    private static BlockPos firstCorner;
    private static FarmSelection selection;
    /**
     * Always holds an immutable list, either List.of() or the copy made in refreshPreview.
     */
    private static List<FarmPreviewCell> preview = List.of();

    private FarmClientController() {
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        if (!minecraft.f_91066_.f_92096_.m_90857_()) {
            attackPressed = false;
        }
        if (!minecraft.f_91066_.f_92095_.m_90857_()) {
            usePressed = false;
        }
        // Drains every queued toggle press in the tick, so two presses within one tick turn the
        // mode on and back off.
        while (FarmKeyMappings.TOGGLE_FARM_MODE.m_90859_()) {
            toggle();
        }
    }

    @SubscribeEvent
    public static void interaction(InputEvent.InteractionKeyMappingTriggered event) {
        // Outside farm mode, and for triggers that are neither attack nor use, the event is left
        // untouched.
        if (!active || (!event.isAttack() && !event.isUseItem())) {
            return;
        }
        // Cancelling comes before the hand and latch checks, so while active even an ignored
        // off-hand use or repeated press performs no normal action.
        event.setCanceled(true);
        event.setSwingHand(false);
        if (event.isUseItem() && event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (event.isAttack()) {
            if (attackPressed) {
                return;
            }
            attackPressed = true;
        } else {
            if (usePressed) {
                return;
            }
            usePressed = true;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null
                || minecraft.f_91073_ == null
                || !(minecraft.f_91077_ instanceof BlockHitResult hit)
                || hit.m_6662_() != HitResult.Type.BLOCK) {
            message("message.tobis_farm_utilities.aim_block");
            return;
        }
        // Aiming at a planting surface moves the target one block up, so corners land on the layer
        // where crops grow.
        BlockPos target = normalizeTarget(minecraft, hit.m_82425_());
        if (event.isAttack()) {
            // A new first corner drops any earlier selection and preview, so the overlay falls
            // back to the single corner box.
            firstCorner = target.m_7949_();
            selection = null;
            preview = List.of();
            minecraft.f_91074_.m_5661_(Component.m_237110_(
                            "message.tobis_farm_utilities.corner_one",
                            Component.m_237115_("label.tobis_farm_utilities.point_a").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD),
                            Component.m_237113_(target.m_123341_() + ", " + target.m_123342_() + ", " + target.m_123343_()).m_130940_(ChatFormatting.GOLD),
                            Component.m_237115_("label.tobis_farm_utilities.right_click").m_130940_(ChatFormatting.GRAY),
                            Component.m_237115_("label.tobis_farm_utilities.point_b").m_130944_(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)),
                    true);
            return;
        }
        if (firstCorner == null) {
            message("message.tobis_farm_utilities.set_first");
            return;
        }
        // The second corner takes its Y from the first, so the field is always one flat layer at
        // the first corner's height.
        BlockPos second = new BlockPos(target.m_123341_(), firstCorner.m_123342_(), target.m_123343_());
        // An empty result is reported as a field too large for the configured side limit.
        Optional<FarmSelection> created = FarmSelection.create(firstCorner, second, FarmConfig.MAX_FIELD_SIDE.get());
        if (created.isEmpty()) {
            message("message.tobis_farm_utilities.field_too_large");
            return;
        }
        selection = created.get();
        // The preview must be rebuilt before the counts below, since count reads the preview
        // field.
        refreshPreview();
        minecraft.m_91152_(new FarmActionScreen(
                selection,
                count(FarmPreviewCell.Status.READY),
                count(FarmPreviewCell.Status.IMMATURE),
                count(FarmPreviewCell.Status.EMPTY)));
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        clear();
    }

    @SubscribeEvent
    public static void unload(LevelEvent.Unload event) {
        if (event.getLevel().m_5776_()) {
            clear();
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static BlockPos firstCorner() {
        return firstCorner;
    }

    public static FarmSelection selection() {
        return selection;
    }

    /**
     * Wraps the list in a read-only view for the overlay renderer.
     */
    public static List<FarmPreviewCell> preview() {
        return Collections.unmodifiableList(preview);
    }

    public static void actionSubmitted() {
        clear();
    }

    /**
     * Flipping the mode either way also drops both latches, the corner and the preview, so no
     * half-made selection outlives a toggle.
     */
    private static void toggle() {
        active = !active;
        attackPressed = false;
        usePressed = false;
        firstCorner = null;
        selection = null;
        preview = List.of();
        message(active ? "message.tobis_farm_utilities.mode_on" : "message.tobis_farm_utilities.mode_off");
    }

    private static void clear() {
        active = false;
        attackPressed = false;
        usePressed = false;
        firstCorner = null;
        selection = null;
        preview = List.of();
    }

    /**
     * Reads the block at the hit position from the client level, which the caller has already
     * checked is non-null.
     */
    private static BlockPos normalizeTarget(Minecraft minecraft, BlockPos hitPos) {
        BlockState state = minecraft.f_91073_.m_8055_(hitPos);
        if (isPlantingSurface(state)) {
            return hitPos.m_7494_();
        }
        return hitPos;
    }

    private static boolean isPlantingSurface(BlockState state) {
        return state.m_60734_() instanceof FarmBlock || state.m_60713_(Blocks.f_50135_);
    }

    /**
     * Visits cells row by row, z outer and x inner, on the Y layer of the selection's min corner;
     * a 3x2 field gives 6 cells in that order.
     */
    private static void refreshPreview() {
        Minecraft minecraft = Minecraft.m_91087_();
        if (selection == null || minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            preview = List.of();
            return;
        }

        Item heldItem = minecraft.f_91074_.m_21205_().m_41720_();
        List<FarmPreviewCell> cells = new ArrayList<>(selection.area());
        for (int z = selection.min().m_123343_(); z <= selection.max().m_123343_(); z++) {
            for (int x = selection.min().m_123341_(); x <= selection.max().m_123341_(); x++) {
                BlockPos pos = new BlockPos(x, selection.min().m_123342_(), z);
                BlockState state = minecraft.f_91073_.m_8055_(pos);
                Optional<CropDefinition> crop = CropRegistry.find(state);
                FarmPreviewCell.Status status;
                // A known crop is READY when mature, otherwise IMMATURE; with no crop, the cell is
                // EMPTY when the held item can be planted there or when the block passes the check
                // at 342 and sits on a planting surface, and INVALID in every other case.
                if (crop.isPresent()) {
                    status = crop.get().isMature(state)
                            ? FarmPreviewCell.Status.READY
                            : FarmPreviewCell.Status.IMMATURE;
                } else if (CropRegistry.canPlant(heldItem, minecraft.f_91073_, pos)
                        || (state.m_60795_() && isPlantingSurface(minecraft.f_91073_.m_8055_(pos.m_7495_())))) {
                    status = FarmPreviewCell.Status.EMPTY;
                } else {
                    status = FarmPreviewCell.Status.INVALID;
                }
                cells.add(new FarmPreviewCell(pos, status));
            }
        }
        // Freezes the list, so later reads cannot change it.
        preview = List.copyOf(cells);
    }

    /**
     * Scans the whole preview once per status; the three calls in interaction make three passes.
     */
    private static long count(FarmPreviewCell.Status status) {
        return preview.stream().filter(cell -> cell.status() == status).count();
    }

    /**
     * Does nothing when there is no player, so messages sent before or after a session are
     * dropped.
     */
    private static void message(String key) {
        if (Minecraft.m_91087_().f_91074_ != null) {
            Minecraft.m_91087_().f_91074_.m_5661_(
                    Component.m_237115_(key), true);
        }
    }
}
