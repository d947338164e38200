/*
 * Lets a player link a source hopper to a target hopper in two steps. selectTarget remembers one
 * pending target per player, keyed by UUID. A later linkSource call checks that target against the
 * source and stores it through HopperSettings.writeLink. Pending selections live only in the
 * static SELECTED_TARGETS map, which is emptied per player on logout and entirely on server stop.
 */
package com.zalvovo.mods.verticalhoppercontrols;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tobis_vertical_hopper_controls", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HopperLinkManager {
    /**
     * Selecting again replaces a player's entry, and linking does not remove it, so several
     * sources can be linked to the same selected target in a row.
     */
    private static final Map<UUID, HopperSettings.LinkTarget> SELECTED_TARGETS = new HashMap<>();

    private HopperLinkManager() {
    }

    /**
     * The target's dimension is taken from the player's current level, then the coordinates are
     * echoed back to the player as confirmation.
     */
    public static void selectTarget(ServerPlayer player, BlockPos targetPos) {
        HopperSettings.LinkTarget target = new HopperSettings.LinkTarget(
                player.m_284548_().m_46472_(), targetPos.m_7949_());
        SELECTED_TARGETS.put(player.m_20148_(), target);
        player.m_5661_(Component.m_237110_(
                "message.tobis_vertical_hopper_controls.target_selected",
                targetPos.m_123341_(), targetPos.m_123342_(), targetPos.m_123343_()), false);
    }

    /**
     * Returns true only after every check passes and the link is written; each failed check sends
     * its own message and leaves the source untouched.
     */
    public static boolean linkSource(ServerPlayer player, HopperBlockEntity source, BlockPos sourcePos) {
        HopperSettings.LinkTarget target = SELECTED_TARGETS.get(player.m_20148_());
        if (target == null) {
            player.m_5661_(Component.m_237115_(
                    "message.tobis_vertical_hopper_controls.no_target"), false);
            return false;
        }

        // The player's level stands in for the source hopper's dimension, so links made here must
        // stay within one dimension.
        ResourceKey<Level> sourceDimension = player.m_284548_().m_46472_();
        if (!sourceDimension.equals(target.dimension())) {
            player.m_5661_(Component.m_237115_(
                    "message.tobis_vertical_hopper_controls.wrong_dimension"), false);
            return false;
        }

        if (sourcePos.equals(target.pos())) {
            player.m_5661_(Component.m_237115_(
                    "message.tobis_vertical_hopper_controls.self_link"), false);
            return false;
        }

        ServerLevel targetLevel = player.m_20194_().m_129880_(target.dimension());
        // The target is verified only when its level exists and the position is loaded; an
        // unloaded target is accepted unchecked, and the transfer code later skips it while it is
        // not a hopper.
        if (targetLevel != null && targetLevel.m_46805_(target.pos())) {
            BlockEntity targetEntity = targetLevel.m_7702_(target.pos());
            if (!(targetEntity instanceof HopperBlockEntity)) {
                player.m_5661_(Component.m_237115_(
                        "message.tobis_vertical_hopper_controls.target_missing"), false);
                return false;
            }
        }

        HopperSettings.writeLink(source, target.dimension(), target.pos());
        player.m_5661_(Component.m_237110_(
                "message.tobis_vertical_hopper_controls.linked",
                target.pos().m_123341_(), target.pos().m_123342_(), target.pos().m_123343_()), false);
        return true;
    }

    @SubscribeEvent
    public static void playerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        SELECTED_TARGETS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void serverStopping(ServerStoppingEvent event) {
        SELECTED_TARGETS.clear();
    }
}
