// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.util;

/** One laid-out line of text, as Font.split makes it. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Host: the characters of the line. */
    String text();
}
