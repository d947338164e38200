// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.resources;

import java.util.Map;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.resources.ResourceLocation;

/** No skin server is reachable: a profile with no known textures gets no callback. */
public class SkinManager {
    /** Host: skins that players have, by name, as a skin server would know them. */
    public static final Map<String, MinecraftProfileTexture> KNOWN = new java.util.HashMap<>();

    public void m_118817_(GameProfile profile, SkinTextureCallback callback, boolean requireSecure) {
        MinecraftProfileTexture texture = KNOWN.get(profile.getName());
        if (texture == null) return;
        String hash = Integer.toHexString(texture.getUrl().hashCode());
        net.minecraft.client.Minecraft.m_91087_().execute(() -> callback.onSkinTextureAvailable(MinecraftProfileTexture.Type.SKIN,
                new ResourceLocation("skins/" + hash), texture));
    }

    public interface SkinTextureCallback {
        void onSkinTextureAvailable(MinecraftProfileTexture.Type type, ResourceLocation location, MinecraftProfileTexture texture);
    }
}
