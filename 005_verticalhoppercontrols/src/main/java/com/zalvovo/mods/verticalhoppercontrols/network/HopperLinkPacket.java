/*
 * Carries one of three link actions from the client to the server for a hopper position. On the
 * server, handle checks the action range and the open hopper menu, then marks the target, links
 * the source or clears the link. It then sends the hopper's new state back to the player.
 */
package com.zalvovo.mods.verticalhoppercontrols.network;

import com.zalvovo.mods.verticalhoppercontrols.HopperLinkManager;
import com.zalvovo.mods.verticalhoppercontrols.HopperSettings;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record HopperLinkPacket(BlockPos pos, int action) {
    public static void encode(HopperLinkPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.pos);
        // The action is sent as one byte and read back signed, so a value of 128 or more comes
        // back negative and fails the range check in handle.
        buffer.writeByte(packet.action);
    }

    public static HopperLinkPacket decode(FriendlyByteBuf buffer) {
        return new HopperLinkPacket(buffer.m_130135_(), buffer.readByte());
    }

    public static void handle(HopperLinkPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The lambda runs later through enqueueWork, while setPacketHandled is called at once. The
        // sender lookup and the checks therefore happen inside the queued work.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // Only actions from MARK_TARGET to CLEAR_LINK (0 to 2) pass. Anything else is dropped
            // without a reply.
            if (player == null || packet.action < HopperNetwork.MARK_TARGET || packet.action > HopperNetwork.CLEAR_LINK) {
                return;
            }
            HopperBlockEntity hopper = HopperNetwork.validateOpenHopper(player, packet.pos);
            if (hopper == null) {
                return;
            }

            if (packet.action == HopperNetwork.MARK_TARGET) {
                HopperLinkManager.selectTarget(player, packet.pos);
            } else if (packet.action == HopperNetwork.APPLY_LINK) {
                HopperLinkManager.linkSource(player, hopper, packet.pos);
            } else {
                HopperSettings.clearLink(hopper);
                player.m_5661_(Component.m_237115_("message.tobis_vertical_hopper_controls.unlinked"), false);
            }
            // Sent after every accepted action, so the client's linked flag and link button label
            // follow the server's result.
            HopperNetwork.sendState(player, packet.pos, hopper);
        });
        context.setPacketHandled(true);
    }
}
