// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    /** The text as shown, translations resolved through the mods' en_us.json files. */
    String getString();

    MutableComponent m_6881_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(null, text, new Object[0]);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, null, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, null, args);
    }
}
