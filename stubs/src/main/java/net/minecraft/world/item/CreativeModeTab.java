// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    /** Host: what the tab shows: its own items, then what the contents event adds. */
    public final List<ItemStack> displayItems = new ArrayList<>();
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;

    /** Host: a vanilla tab, filled by the contents event only. */
    public CreativeModeTab() {
        this(null, () -> ItemStack.f_41583_, (parameters, output) -> {
        });
    }

    private CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator generator) {
        this.title = title;
        this.icon = icon;
        this.generator = generator;
    }

    /** Forge's builder. */
    public static Builder builder() {
        return new Builder();
    }

    /** Host: the tab's title. */
    public Component title() {
        return title;
    }

    /** Host: the tab's icon. */
    public ItemStack icon() {
        return icon.get();
    }

    /** Host: runs the tab's own item generator, as the game does before posting the contents event. */
    public void buildContents() {
        displayItems.clear();
        generator.m_257865_(new ItemDisplayParameters(), (stack, visibility) -> displayItems.add(stack));
    }

    public static class Builder {
        private Component title;
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (parameters, output) -> {
        };

        public Builder m_257941_(Component title) {
            this.title = title;
            return this;
        }

        public Builder m_257737_(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder m_257501_(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        public CreativeModeTab m_257652_() {
            return new CreativeModeTab(title, icon, generator);
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    public static class ItemDisplayParameters {
    }

    public interface Output {
        void m_246267_(ItemStack stack, TabVisibility visibility);

        default void m_246326_(ItemLike item) {
            m_246267_(new ItemStack(item), TabVisibility.PARENT_AND_SEARCH_TABS);
        }
    }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS
    }
}
