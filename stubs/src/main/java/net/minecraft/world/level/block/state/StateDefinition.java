// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** Every combination of the block's property values, made once; states are compared with ==. */
public class StateDefinition<O, S> {
    /**
     * Lists states as the product of values in the order the properties were added; the game
     * orders properties by name.
     */
    private final List<BlockState> states = new ArrayList<>();
    private final Map<String, Property<?>> propertiesByName = new LinkedHashMap<>();
    final Map<Map<Property<?>, Comparable<?>>, BlockState> byValues = new LinkedHashMap<>();

    @SuppressWarnings({"rawtypes", "unchecked"})
    StateDefinition(Block owner, List<Property<?>> properties) {
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property property : properties) {
            propertiesByName.put(property.m_61708_(), property);
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Object value : property.m_6908_()) {
                    Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(combo);
                    values.put(property, (Comparable<?>) value);
                    next.add(values);
                }
            }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> values : combos) {
            BlockState state = new BlockState(owner, values, this);
            states.add(state);
            byValues.put(values, state);
        }
    }

    public Property<?> m_61081_(String name) {
        return propertiesByName.get(name);
    }

    public List<BlockState> m_61056_() {
        return states;
    }

    public BlockState m_61090_() {
        return states.get(0);
    }

    public static class Builder<O, S> {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) {
            this.owner = owner;
        }

        /**
         * Takes properties unchecked; the game's builder throws on duplicate or malformed names
         * and on single-valued properties.
         */
        public Builder<O, S> m_61104_(Property<?>... added) {
            properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<Block, BlockState> create() {
            return new StateDefinition<>(owner, properties);
        }
    }
}
