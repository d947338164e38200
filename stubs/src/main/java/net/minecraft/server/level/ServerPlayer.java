// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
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

    public void m_8119_() {
        if (f_36096_ != null) f_36096_.m_38946_();
    }
}
