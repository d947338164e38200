// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    public void m_5661_(Component message, boolean actionBar) {
        // Passes the host plain text, dropping styling.
        net.minecraft.client.Minecraft.m_91087_().showMessage(message.getString(), actionBar);
    }
}
