/*
 * Carries a mining-area selection from client to server as seven fields. encode writes them in
 * declaration order and decode reads them back in that same order. handle queues
 * MiningAreaService.apply on the server's main thread for the sending player, which interprets the
 * integer mode, direction, depth and stairs values.
 */
package com.zalvovo.mods.minionenhancements.network;

import com.zalvovo.mods.minionenhancements.service.MiningAreaService;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record MineAreaSelectionPacket(
        int mode,
        BlockPos first,
        BlockPos second,
        int direction,
        int depth,
        int stairs,
        boolean paused
) {
    public static void encode(final MineAreaSelectionPacket packet, final FriendlyByteBuf buffer) {
        // The write order here must match the read order in decode, field for field, or every
        // value after a mismatch is misread.
        buffer.m_130130_(packet.mode);
        buffer.m_130064_(packet.first);
        buffer.m_130064_(packet.second);
        buffer.m_130130_(packet.direction);
        buffer.m_130130_(packet.depth);
        buffer.m_130130_(packet.stairs);
        buffer.writeBoolean(packet.paused);
    }

    public static MineAreaSelectionPacket decode(final FriendlyByteBuf buffer) {
        return new MineAreaSelectionPacket(
                buffer.m_130242_(),
                buffer.m_130135_(),
                buffer.m_130135_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.m_130242_(),
                buffer.readBoolean()
        );
    }

    public static void handle(final MineAreaSelectionPacket packet, final Supplier<NetworkEvent.Context> contextSupplier) {
        final NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork defers apply to the main server thread instead of running it on the network
        // thread.
        context.enqueueWork(() -> {
            final ServerPlayer player = context.getSender();
            // A packet with no sending player is dropped without effect.
            if (player != null) MiningAreaService.apply(player, packet);
        });
        // Marked handled straight away, even though apply only runs later from the queue.
        context.setPacketHandled(true);
    }
}
