// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Keeps its property values in a map; face support and the printed text differ from the game, as
 * noted below.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<?, ?> definition;

    BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<?, ?> definition) {
        this.block = block;
        this.values = values;
        this.definition = definition;
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_60795_() {
        return block.isAir();
    }

    public boolean m_60710_(net.minecraft.world.level.LevelReader level, BlockPos pos) {
        return block.m_7898_(this, level, pos);
    }

    public FluidState m_60819_() {
        return block.m_5888_(this);
    }

    /** The block's shape, solid where it is; air has none. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return m_60795_() ? Shapes.m_83040_() : block.m_5940_(this, level, pos, CollisionContext.m_82749_());
    }

    /** Whether the block's shape covers that whole face, so something can stand or hang on it. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction direction) {
        // Only one box spanning the whole face counts here; the game also counts a face that
        // several boxes fill together.
        return m_60812_(level, pos).coversFace(direction);
    }

    public boolean m_204336_(net.minecraft.tags.TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean m_60815_() {
        return block.f_60439_.canOcclude;
    }

    public boolean m_60834_() {
        return block.f_60439_.requiresCorrectTool;
    }

    /** Whether placing a block here may replace this one: air (the stand-in has no replaceable plants or fluids). */
    public boolean m_247087_() {
        return m_60795_();
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return block.f_60439_.destroyTime;
    }

    public boolean m_155947_() {
        return block instanceof EntityBlock;
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return (T) value;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        BlockState state = definition.byValues.get(changed);
        if (state == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        return state;
    }

    public String toString() {
        // Values print as {facing=north, lit=true}, not as the game's [facing=north,lit=true].
        return "Block{" + block + "}" + (values.isEmpty() ? "" : values.toString());
    }
}
