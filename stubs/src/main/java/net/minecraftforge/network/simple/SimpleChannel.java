// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Every message goes encode, bytes, decode, handler, as between a real client and server. */
public class SimpleChannel {
    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        messages.put(type, new Message<>(index, encoder, decoder, handler, direction));
    }

    /** Client side: the message reaches the server on its next processed packet. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = host.Host.connectedPlayer();
        if (sender == null) throw new IllegalStateException("Not connected to a server");
        Runnable delivery = transmit(message, NetworkDirection.PLAY_TO_SERVER, sender);
        host.Host.toServer(delivery);
    }

    /** Server side: to one player's client. */
    public <M> void sendTo(M message, ServerPlayer player) {
        host.Host.toClient(player, transmit(message, NetworkDirection.PLAY_TO_CLIENT, null));
    }

    /** To the players of the target, e.g. PacketDistributor.PLAYER.with(() -> player). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        target.players().forEach(player -> sendTo(message, player));
    }

    /** Both ends run the same mods, so the channel is there whenever the connection is. */
    public boolean isRemotePresent(Connection connection) {
        // Forge checks whether the remote side has this channel, so a vanilla peer gives false;
        // this stub gives true for any non-null connection.
        return connection != null;
    }

    @SuppressWarnings("unchecked")
    private <M> Runnable transmit(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> registered = (Message<M>) messages.get(message.getClass());
        if (registered == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        if (registered.direction.isPresent() && registered.direction.get() != direction) {
            throw new IllegalStateException("Message " + message.getClass().getSimpleName() + " may not be sent " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        buffer.m_130130_(registered.index);
        registered.encoder.accept(message, buffer);
        byte[] bytes = new byte[buffer.readableBytes()];
        buffer.readBytes(bytes);
        return () -> {
            FriendlyByteBuf received = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
            received.m_130242_();
            M decoded = registered.decoder.apply(received);
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            registered.handler.accept(decoded, () -> context);
        };
    }

    public String toString() {
        return "SimpleChannel[" + name + "]";
    }
}
