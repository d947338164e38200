/*
 * Carries one client request to activate, resize or deactivate a chunk anchor, and checks it on
 * the server before calling into the block entity. encode writes position, action as a byte, then
 * value, and decode must read them in that same order. handle queues the checks and the action as
 * server work and marks the packet handled straight away.
 */
package com.zalvovo.mods.chunkanchor.network;

import com.zalvovo.mods.chunkanchor.blockentity.ChunkAnchorBlockEntity;
import com.zalvovo.mods.chunkanchor.menu.ChunkAnchorMenu;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record UpdateAnchorC2SPacket(BlockPos pos, int action, int value) {
    /**
     * The action codes travel as one signed byte, so a code above 127 would decode as negative and
     * fall into the default branch.
     */
    public static final int ACTIVATE = 0;
    public static final int SET_RADIUS = 1;
    public static final int DEACTIVATE = 2;
    /**
     * Activation accepts only these durations in minutes; any other value makes ACTIVATE do
     * nothing.
     */
    private static final Set<Integer> ALLOWED_MINUTES = Set.of(15, 30, 60, 120);

    public static void encode(UpdateAnchorC2SPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        buffer.writeByte(packet.action);
        buffer.m_130130_(packet.value);
    }

    public static UpdateAnchorC2SPacket decode(FriendlyByteBuf buffer) {
        return new UpdateAnchorC2SPacket(buffer.m_130135_(), buffer.readByte(), buffer.m_130242_());
    }

    public static void handle(UpdateAnchorC2SPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Only accept requests for the anchor whose menu is open and within reach
            if (player == null || !(player.f_36096_ instanceof ChunkAnchorMenu menu)) return;
            // The open menu must belong to exactly this position, so a packet naming a different
            // anchor is dropped.
            if (!menu.anchorPos().equals(packet.pos)) return;
            // This is a squared distance, so the player must be within 8 blocks of the block's
            // centre, the same limit the menu uses.
            if (player.m_20275_(packet.pos.m_123341_() + 0.5, packet.pos.m_123342_() + 0.5, packet.pos.m_123343_() + 0.5) > 64.0) return;
            ChunkAnchorBlockEntity anchor = menu.anchor();
            // A player that canManage rejects gets the not_owner message and no change is made.
            if (!anchor.canManage(player)) {
                player.m_5661_(Component.m_237115_("message.tobis_chunk_anchor.not_owner"), true);
                return;
            }
            switch (packet.action) {
                case ACTIVATE -> {
                    if (ALLOWED_MINUTES.contains(packet.value)) anchor.activate(player, packet.value);
                }
                case SET_RADIUS -> {
                    // Only radius 0 or 1 is accepted here, although loading from saved data allows
                    // values up to MAX_RADIUS.
                    if (packet.value == 0 || packet.value == 1) anchor.setRadius(player, packet.value);
                }
                case DEACTIVATE -> anchor.deactivate(player);
                // Unknown action codes are ignored.
                default -> {
                }
            }
        });
        context.setPacketHandled(true);
    }
}
