// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Colour and boldness of a text part. */
public record Style(TextColor color, boolean bold) {
    public static final Style EMPTY = new Style(null, false);

    public Style m_131148_(TextColor color) {
        return new Style(color, bold);
    }

    /** Host: the style with a formatting applied. */
    public Style apply(ChatFormatting formatting) {
        if (formatting == ChatFormatting.BOLD) return new Style(color, true);
        return new Style(TextColor.m_131266_(formatting.color()), bold);
    }
}
