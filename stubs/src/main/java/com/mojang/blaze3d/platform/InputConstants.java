// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package com.mojang.blaze3d.platform;

public class InputConstants {
    /** A keyboard key (GLFW key code) or a mouse button (0 left, 1 right). */
    public enum Type {
        KEYSYM, MOUSE
    }
}
