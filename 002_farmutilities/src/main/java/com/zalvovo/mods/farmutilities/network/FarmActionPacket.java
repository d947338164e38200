/*
 * Carries a farm request from client to server as two corner positions and an action id. encode
 * and decode must write and read the fields in the same order: first, second, then the id. handle
 * runs its work on the network context's queue and drops requests that have no sender or an
 * unknown id. It then rebuilds the selection under the server's own size limit and passes it to
 * FarmOperationManager.
 */
package com.zalvovo.mods.farmutilities.network;

import com.zalvovo.mods.farmutilities.FarmConfig;
import com.zalvovo.mods.farmutilities.common.FarmActionType;
import com.zalvovo.mods.farmutilities.common.FarmSelection;
import com.zalvovo.mods.farmutilities.server.FarmOperationManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record FarmActionPacket(BlockPos first, BlockPos second, int actionId) {
    public static void encode(FarmActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.first);
        buffer.m_130064_(packet.second);
        buffer.m_130130_(packet.actionId);
    }

    public static FarmActionPacket decode(FriendlyByteBuf buffer) {
        return new FarmActionPacket(buffer.m_130135_(), buffer.m_130135_(), buffer.m_130242_());
    }

    public static void handle(FarmActionPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            FarmActionType action = FarmActionType.fromId(packet.actionId);
            if (player == null || action == null) {
                return;
            }

            /* Validate the selection again on the server; client input is untrusted. */
            FarmSelection.create(packet.first, packet.second, FarmConfig.MAX_FIELD_SIDE.get())
                    .ifPresent(selection -> FarmOperationManager.request(player, selection, action));
        });
        // Marked as handled at once, while the queued work runs later.
        context.setPacketHandled(true);
    }
}
