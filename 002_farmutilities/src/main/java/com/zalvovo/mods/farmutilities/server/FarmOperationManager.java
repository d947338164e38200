/*
 * Keeps at most one farm operation per player and drives all of them from the server tick. request
 * checks the player and the selection before it stores an operation keyed by the player's UUID.
 * serverTick then advances each stored operation once per tick and drops it once it completes or
 * its player is gone. Logging out and server shutdown also discard operations, so a stored
 * operation never outlives its player's session.
 */
package com.zalvovo.mods.farmutilities.server;

import com.zalvovo.mods.farmutilities.FarmConfig;
import com.zalvovo.mods.farmutilities.common.FarmActionType;
import com.zalvovo.mods.farmutilities.common.FarmSelection;
import com.zalvovo.mods.farmutilities.common.crop.CropRegistry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tobis_farm_utilities")
public final class FarmOperationManager {
    /**
     * Keyed by player UUID; it is accessed only from these static event handlers and request.
     */
    private static final Map<UUID, FarmOperation> ACTIVE = new HashMap<>();

    private FarmOperationManager() {
    }

    /**
     * Each failed check returns before any operation is stored, so a rejected request leaves no
     * state behind.
     */
    public static void request(ServerPlayer player, FarmSelection selection, FarmActionType action) {
        if (ACTIVE.containsKey(player.m_20148_())) {
            player.m_5661_(Component.m_237115_("message.tobis_farm_utilities.busy"), true);
            return;
        }
        // A selection whose floor or top falls outside the level's height range is dropped without
        // any message.
        if (selection.min().m_123342_() < player.m_9236_().m_141937_()
                || selection.max().m_123342_() >= player.m_9236_().m_151558_()) {
            return;
        }
        // Compares squared distances to the selection centre. For example, a maximum of 8 allows a
        // squared distance of up to 64.
        double maxDistance = FarmConfig.MAX_ACTION_DISTANCE.get();
        if (player.m_20275_(selection.centerX(), selection.centerY(), selection.centerZ())
                > maxDistance * maxDistance) {
            player.m_5661_(Component.m_237115_("message.tobis_farm_utilities.too_far"), true);
            return;
        }

        Item plantingSeed = null;
        if (action == FarmActionType.HARVEST_REPLANT) {
            if (!(player.m_21205_().m_41720_() instanceof HoeItem)) {
                player.m_5661_(Component.m_237115_("message.tobis_farm_utilities.hold_hoe"), true);
                return;
            }
        } else {
            plantingSeed = player.m_21205_().m_41720_();
            if (CropRegistry.findBySeed(plantingSeed).isEmpty()) {
                player.m_5661_(Component.m_237115_("message.tobis_farm_utilities.hold_seed"), true);
                return;
            }
        }

        // The current dimension is recorded so that the operation can abort if the player changes
        // dimension.
        ACTIVE.put(player.m_20148_(),
                new FarmOperation(selection, action, plantingSeed, player.m_9236_().m_46472_()));
        player.m_5661_(Component.m_237110_(
                "message.tobis_farm_utilities.started", selection.area()), true);
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, in the END phase only, and skips all work when nothing is active.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) {
            return;
        }
        // An explicit iterator lets entries be removed while the map is being walked.
        Iterator<Map.Entry<UUID, FarmOperation>> iterator = ACTIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, FarmOperation> entry = iterator.next();
            ServerPlayer player = event.getServer().m_6846_().m_11259_(entry.getKey());
            // The operation is discarded if its player can no longer be found or has been removed.
            if (player == null || player.m_213877_()) {
                iterator.remove();
                continue;
            }
            entry.getValue().tick(player);
            // Removed in the same tick it completes, so finish runs once and a new request is
            // accepted from then on.
            if (entry.getValue().isComplete()) {
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void logout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logging out discards the operation without calling finish, so drops still buffered at
        // that moment are never delivered.
        ACTIVE.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void stopping(ServerStoppingEvent event) {
        // Shutdown discards all operations without any summary or delivery.
        ACTIVE.clear();
    }
}
