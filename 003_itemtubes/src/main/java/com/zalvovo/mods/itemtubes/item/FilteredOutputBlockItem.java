/*
 * Gives the filtered output block's item two extra translated tooltip lines, keyed under
 * filtered_output.place in green and filtered_output.configure in gray.
 */
package com.zalvovo.mods.itemtubes.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

public final class FilteredOutputBlockItem extends BlockItem {
    public FilteredOutputBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void m_7373_(
            ItemStack stack,
            @Nullable Level level,
            List<Component> tooltip,
            TooltipFlag flag
    ) {
        tooltip.add(Component.m_237115_("tooltip.tobis_item_tubes.filtered_output.place")
                .m_130940_(ChatFormatting.GREEN));
        tooltip.add(Component.m_237115_("tooltip.tobis_item_tubes.filtered_output.configure")
                .m_130940_(ChatFormatting.GRAY));
        // Calling super last puts any lines the base item adds after these two. level may be null
        // and is only passed through.
        super.m_7373_(stack, level, tooltip, flag);
    }
}
