// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(new Connection());
    private int permissionLevel;
    private int containerCounter;
    /** Host: what the player was shown, as "chat: ..." or "actionbar: ...". */
    public final List<String> messages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, int permissionLevel) {
        super(level, profile);
        this.f_8924_ = server;
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** Host: the permission level, 0 to 4. */
    public int permissionLevel() {
        return permissionLevel;
    }

    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }

    /** Host: the next container id, 1 to 100. */
    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    public void m_5661_(Component message, boolean actionBar) {
        String text = message.getString();
        messages.add((actionBar ? "actionbar: " : "chat: ") + text);
        host.Host.toClient(this, () -> host.Host.client().showMessage(text, actionBar));
    }

    /** Moves the player, into another level too; the client follows. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != m_284548_()) host.Host.changeDimension(this, level.m_46472_());
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        host.Host.toClient(this, () -> {
            if (host.Host.client().f_91074_ != null) host.Host.client().f_91074_.m_6034_(x, y, z);
        });
    }

    /** The new health also reaches the client's player, as the game's health update does. */
    public void m_21153_(float health) {
        super.m_21153_(health);
        float now = m_21223_();
        host.Host.toClient(this, () -> {
            if (host.Host.client().f_91074_ != null) host.Host.client().f_91074_.m_21153_(now);
        });
    }

    public void m_8119_() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        super.m_8119_();
        // A menu no longer valid (its block gone, the player too far) closes, on the client too.
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) {
            host.Host.closeMenu(this);
            host.Host.toClient(this, host.Host::closeClientScreen);
        }
        f_36096_.m_38946_();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }
}
