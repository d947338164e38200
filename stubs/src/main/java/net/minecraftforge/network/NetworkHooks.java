// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider provider, BlockPos pos) {
        openScreen(player, provider, buffer -> buffer.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player.f_36096_ != player.f_36095_) host.Host.closeMenu(player);
        int id = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buffer);
        // Forge throws IllegalArgumentException when the extra data is over 32600 bytes; this stub
        // sends data of any size.
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        MenuType<?> type = menu.m_6772_();
        Component title = provider.m_5446_();
        player.f_36096_ = menu;
        menu.syncTarget = player;
        host.Host.toClient(player, () -> host.Host.openClientMenu(type, id, title, new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes))));
        // Forge also posts PlayerContainerEvent.Open here; this stub posts no event.
        menu.m_38946_();
    }
}
