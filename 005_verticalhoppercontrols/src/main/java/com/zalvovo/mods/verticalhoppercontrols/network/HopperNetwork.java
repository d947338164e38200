/*
 * Sets up the mod's single network channel and gives client code one-line senders for the query,
 * update and link packets. It also gives server handlers sendState, which answers with a hopper's
 * mode, speed and link flag. validateOpenHopper is the shared check each server handler runs
 * before it reads or changes a hopper. It returns null unless the player has that hopper's menu
 * open and stands close enough.
 */
package com.zalvovo.mods.verticalhoppercontrols.network;

import com.zalvovo.mods.verticalhoppercontrols.HopperSettings;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.HopperMenu;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class HopperNetwork {
    /**
     * Action codes for HopperLinkPacket; HopperLinkPacket.handle accepts only the range from
     * MARK_TARGET to CLEAR_LINK.
     */
    public static final int MARK_TARGET = 0;
    public static final int APPLY_LINK = 1;
    public static final int CLEAR_LINK = 2;

    /**
     * Both sides accept only this exact string, so a client and server with different values
     * cannot use the channel.
     */
    private static final String PROTOCOL = "3";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(new ResourceLocation("tobis_vertical_hopper_controls", "main"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    private HopperNetwork() {
    }

    /**
     * Message ids 0 to 3 are tied to the packet classes in this order, so both sides must run
     * register with the same list. Each message is tied to one direction.
     */
    public static void register() {
        CHANNEL.registerMessage(0, HopperQueryPacket.class, HopperQueryPacket::encode, HopperQueryPacket::decode, HopperQueryPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, HopperUpdatePacket.class, HopperUpdatePacket::encode, HopperUpdatePacket::decode, HopperUpdatePacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(2, HopperStatePacket.class, HopperStatePacket::encode, HopperStatePacket::decode, HopperStatePacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(3, HopperLinkPacket.class, HopperLinkPacket::encode, HopperLinkPacket::decode, HopperLinkPacket::handle, java.util.Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    public static void query(BlockPos pos) {
        CHANNEL.sendToServer(new HopperQueryPacket(pos));
    }

    public static void update(BlockPos pos, int mode, int speed) {
        CHANNEL.sendToServer(new HopperUpdatePacket(pos, mode, speed));
    }

    public static void linkAction(BlockPos pos, int action) {
        CHANNEL.sendToServer(new HopperLinkPacket(pos, action));
    }

    public static void sendState(ServerPlayer player, BlockPos pos, HopperBlockEntity hopper) {
        // Reads mode, speed and link state from the hopper at the time of sending, so the reply
        // shows the result of whatever the handler just did.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new HopperStatePacket(pos, HopperSettings.mode(hopper), HopperSettings.speed(hopper), HopperSettings.hasLink(hopper)));
    }

    public static HopperBlockEntity validateOpenHopper(ServerPlayer player, BlockPos pos) {
        // Each check returns null on failure, in this order: open menu type, the level's m_46805_
        // check on pos, distance, block entity type, then the menu's slot contents.
        if (!(player.f_36096_ instanceof HopperMenu menu)) {
            return null;
        }
        if (!player.m_284548_().m_46805_(pos)) {
            return null;
        }
        // Measured from the block's centre, with +0.5 on each axis, and compared against 64.0.
        if (player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) > 64.0D) {
            return null;
        }
        BlockEntity blockEntity = player.m_284548_().m_7702_(pos);
        // The menu must have at least 5 slots, and slot 0 must belong to this very hopper
        // instance. This ties the request to the hopper whose menu the player actually has open.
        if (!(blockEntity instanceof HopperBlockEntity hopper) || menu.f_38839_.size() < 5 || menu.m_38853_(0).f_40218_ != hopper) {
            return null;
        }
        return hopper;
    }
}
