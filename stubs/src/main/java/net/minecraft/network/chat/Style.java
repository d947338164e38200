// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour of a text part (the stand-in keeps no boldness). */
public record Style(TextColor color) {
    public static final Style EMPTY = new Style(null);

    public Style m_131148_(TextColor color) {
        return new Style(color);
    }

    /** Host: the style with a formatting applied. */
    public Style apply(ChatFormatting formatting) {
        if (formatting == ChatFormatting.BOLD) return this;
        return new Style(TextColor.m_131266_(formatting.color()));
    }
}
