// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.gui;

/** A fixed-width font of 6 pixels a character and 9 a line. */
public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        return text.length() * 6;
    }

    public int m_92852_(net.minecraft.network.chat.FormattedText text) {
        return m_92895_(text.getString());
    }

    /** Word-wraps the text into lines no wider than maxWidth; a word too long for a line is cut. */
    public java.util.List<net.minecraft.util.FormattedCharSequence> m_92923_(net.minecraft.network.chat.FormattedText text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / 6);
        java.util.List<net.minecraft.util.FormattedCharSequence> lines = new java.util.ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                String done = line.toString();
                lines.add(() -> done);
                line.setLength(0);
            }
            if (line.length() > 0) line.append(' ');
            line.append(word);
            while (line.length() > perLine) {
                String done = line.substring(0, perLine);
                lines.add(() -> done);
                line.delete(0, perLine);
            }
        }
        String last = line.toString();
        lines.add(() -> last);
        return lines;
    }
}
