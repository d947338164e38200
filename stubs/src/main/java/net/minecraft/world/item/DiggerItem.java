// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** A tool: fast on the blocks of its tag, and right for their drops. Tools stack to one. */
public class DiggerItem extends Item {
    private final float speed;
    private final TagKey<Block> blocks;

    public DiggerItem(float speed, TagKey<Block> blocks, Item.Properties properties) {
        super(properties.m_41487_(1));
        this.speed = speed;
        this.blocks = blocks;
    }

    public float m_8102_(ItemStack stack, BlockState state) {
        return state.m_204336_(blocks) ? speed : 1.0F;
    }

    public boolean m_8096_(BlockState state) {
        return state.m_204336_(blocks);
    }
}
