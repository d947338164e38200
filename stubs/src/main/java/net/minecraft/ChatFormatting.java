// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft;

/** Text colours and styles, with their RGB where they are colours. */
public enum ChatFormatting {
    GREEN(0x55FF55), AQUA(0x55FFFF), RED(0xFF5555), LIGHT_PURPLE(0xFF55FF), YELLOW(0xFFFF55), WHITE(0xFFFFFF),
    GOLD(0xFFAA00), GRAY(0xAAAAAA), DARK_GRAY(0x555555), BOLD(-1);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    /** Host: the RGB colour, or null for a style such as BOLD. */
    public Integer color() {
        return color < 0 ? null : color;
    }
}
