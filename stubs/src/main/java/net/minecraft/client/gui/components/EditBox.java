// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field; typing goes to its end and Backspace deletes there. */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = value -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) change(value.substring(0, maxLength));
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    private void change(String text) {
        if (text.equals(value)) return;
        value = text;
        if (responder != null) responder.accept(text);
    }

    private boolean takesInput() {
        return f_93624_ && f_93623_ && m_93696_();
    }

    /** A character goes to the end, within the length and the filter. */
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!takesInput() || Character.isISOControl(codePoint)) return false;
        String next = value + codePoint;
        if (next.length() <= maxLength && filter.test(next)) change(next);
        return true;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Backspace is handled; the game's EditBox also moves a cursor with the arrows, Home
        // and End, deletes with Delete, and selects, copies, cuts and pastes with Control.
        if (!takesInput() || keyCode != 259) return false;
        String next = value.isEmpty() ? "" : value.substring(0, value.length() - 1);
        if (filter.test(next)) change(next);
        return true;
    }

    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        String shown = value.isEmpty() && hint != null && !m_93696_() ? "(" + hint.getString() + ")" : value;
        host.Recorder.record("editbox [" + shown + "] at " + m_252754_() + "," + m_252907_() + " " + f_93618_ + "x" + f_93619_
                + (m_93696_() ? " focused" : ""));
    }
}
