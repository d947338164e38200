// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

/** A key or mouse button; presses reach it once it is in Options' mappings (vanilla's, or registered by a mod). */
public class KeyMapping {
    private final String name;
    private final IKeyConflictContext context;
    private final InputConstants.Type type;
    private final int code;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int code, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, code, category);
    }

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int code, String category) {
        this.name = name;
        this.context = context;
        this.type = type;
        this.code = code;
    }

    /** Held down, while its context is active. */
    public boolean m_90857_() {
        return down && context.isActive();
    }

    /** Takes one queued press. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    /** The bound key as shown: the character of a printable key, else the key or button number. */
    public Component m_90863_() {
        if (type == InputConstants.Type.MOUSE) return Component.m_237113_("Button " + (code + 1));
        return Component.m_237113_(code > 32 && code < 127 ? String.valueOf((char) code) : "Key " + code);
    }

    /** Host: the key or button with this code went down or up; a press while the context is active queues a click. */
    public void input(InputConstants.Type type, int code, boolean pressed) {
        if (type != this.type || code != this.code) return;
        if (!pressed) {
            down = false;
        } else if (context.isActive()) {
            down = true;
            clickCount++;
        }
    }

    public String toString() {
        return name;
    }
}
