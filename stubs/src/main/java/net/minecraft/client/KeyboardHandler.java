// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.client;

/** Host: the system clipboard is a plain text slot. */
public class KeyboardHandler {
    private String clipboard = "";

    public String m_90876_() {
        return clipboard;
    }

    public void m_90911_(String text) {
        clipboard = text;
    }
}
