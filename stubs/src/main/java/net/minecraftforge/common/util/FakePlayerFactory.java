// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    private static final Map<List<Object>, FakePlayer> PLAYERS = new HashMap<>();

    private FakePlayerFactory() {
    }

    /** One fake player per level and profile, made on first use. */
    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(List.of(level, profile.getId()), key -> new FakePlayer(level, profile));
    }
}
