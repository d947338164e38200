// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

public class MutableComponent implements Component {
    private final String key;
    private final String literal;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(String key, String literal, Object[] args) {
        this.key = key;
        this.literal = literal;
        this.args = args;
    }

    /** Host: the colour. */
    public Style style() {
        return style;
    }

    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(key, literal, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    public MutableComponent m_130940_(net.minecraft.ChatFormatting formatting) {
        style = style.apply(formatting);
        return this;
    }

    public MutableComponent m_130944_(net.minecraft.ChatFormatting... formattings) {
        for (net.minecraft.ChatFormatting formatting : formattings) m_130940_(formatting);
        return this;
    }

    public MutableComponent m_130938_(java.util.function.UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public String getString() {
        StringBuilder text = new StringBuilder();
        if (literal != null) {
            text.append(literal);
        } else {
            String pattern = host.Lang.get(key);
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            try {
                // String.format takes any specifier here, such as %d; the game's translations take
                // only %s and %1$s, else show the raw pattern.
                text.append(pattern == null ? key : String.format(pattern, shown));
            } catch (IllegalFormatException e) {
                text.append(pattern);
            }
        }
        for (Component sibling : siblings) text.append(sibling.getString());
        return text.toString();
    }

    public boolean equals(Object o) {
        // Equal when shown text matches, whatever style or key; the game compares contents, style
        // and siblings.
        return o instanceof MutableComponent other && getString().equals(other.getString());
    }

    public int hashCode() {
        return getString().hashCode();
    }

    public String toString() {
        return getString();
    }
}
