// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    /** Host: the mappings that take key presses, vanilla's and those the mods registered. */
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(f_92096_, f_92095_));
    /** F1: the HUD and hand are hidden. */
    public boolean f_92062_;
    /** F3: the debug screen is open. */
    public boolean f_92063_;

    /** The accessibility setting "text background: chat only" is on, as by default, so the given opacity holds. */
    public float m_92141_(float chatOnlyOpacity) {
        return chatOnlyOpacity;
    }
}
