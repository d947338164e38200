/*
 * Lets a minion use tools from its owner's shared equipment. It picks the tool for a block, scales
 * mining speed by that tool, and breaks blocks with the tool's loot rules. Each public method
 * needs the owner to be a Player and a matching tool from sharedToolForState. Otherwise it falls
 * back to MinUtil.bestToolForBlock, the unchanged base speed, or a plain m_46953_ call. Speed
 * scaling lends the tool to one fake player per level so Forge break-speed handlers can react to
 * it, and restores that fake player's main hand afterwards.
 */
package com.zalvovo.mods.minionenhancements.service;

import com.mojang.authlib.GameProfile;
import com.ombremoon.minionsremastered.MinUtil;
import com.ombremoon.minionsremastered.minion.Minion;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipment;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipmentCapability;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.ForgeEventFactory;

public final class ToolMechanics {

    /**
     * Applied per point of the tool's own speed above 1; for example, a native speed of 8 adds 7 *
     * 0.15 = 1.05.
     */
    private static final float TIER_SPEED_BONUS = 0.15F;
    /**
     * Applied to efficiency squared plus one; for example, level 3 adds (9 + 1) * 0.12 = 1.2,
     * giving 3.25 with the 8-speed tool above.
     */
    private static final float EFFICIENCY_SPEED_BONUS = 0.12F;
    /**
     * Caps the combined multiplier when no Forge handler raised speed; for example, level 5 on
     * that tool gives 2.05 + 26 * 0.12 = 5.17, cut to 5.
     */
    private static final float MAX_VANILLA_SPEED_MULTIPLIER = 5.0F;
    private static final float MAX_FORGE_SPEED_MULTIPLIER = 10.0F;
    /**
     * The fixed profile makes FakePlayerFactory hand back the same fake player on each call for a
     * given level.
     */
    private static final GameProfile MINION_TOOL_PROFILE = new GameProfile(
            UUID.fromString("d4fc1e17-b58e-4eb0-ab46-a8d4cf90d8a7"),
            "[MinionTools]");

    public static ItemStack preferredTool(Minion minion, BlockState state, boolean chopping) {
        if (!(minion.m_269323_() instanceof Player owner)) return MinUtil.bestToolForBlock(state);
        ItemStack shared = sharedToolForState(owner, state, chopping);
        // Returns the m_41777_ result, not the stack taken from the shared inventory.
        return shared.m_41619_() ? MinUtil.bestToolForBlock(state) : shared.m_41777_();
    }

    /**
     * Scales the minion's mining speed by the owner's shared tool, its Efficiency level
     * and any Forge break-speed modifiers.
     */
    public static float adjustedSpeed(Minion minion, float baseSpeed, BlockState state, BlockPos pos, boolean axe) {
        if (!(minion.m_269323_() instanceof Player owner)) return baseSpeed;
        // Guards the tag and speed lookups below, which need a state.
        if (state == null) return baseSpeed;
        ItemStack tool = sharedToolForState(owner, state, axe);
        if (tool.m_41619_()) return baseSpeed;
        float nativeSpeed = tool.m_41691_(state);
        // At or below 1 the tool gives no speed-up on this block. This guard also keeps
        // nativeSpeed above zero for the division in forgeSpeedMultiplier.
        if (nativeSpeed <= 1.0F) return baseSpeed;
        int efficiency = EnchantmentHelper.m_44843_(Enchantments.f_44984_, tool);
        float multiplier = 1.0F + (nativeSpeed - 1.0F) * TIER_SPEED_BONUS;
        if (efficiency > 0) {
            multiplier += (efficiency * efficiency + 1.0F) * EFFICIENCY_SPEED_BONUS;
        }

        // Let Forge break-speed event handlers modify the speed as well.
        float forgeMultiplier = forgeSpeedMultiplier(owner, state, pos, tool, nativeSpeed);
        // For example, a handler that doubles speed makes 3.25 into 6.5, which the Forge cap of 10
        // then allows.
        multiplier *= forgeMultiplier;
        // Allow a higher cap when a Forge handler raised the speed.
        float maximum = forgeMultiplier > 1.0F ? MAX_FORGE_SPEED_MULTIPLIER : MAX_VANILLA_SPEED_MULTIPLIER;
        return baseSpeed * Math.min(multiplier, maximum);
    }

    @SuppressWarnings("deprecation")
    private static float forgeSpeedMultiplier(Player owner, BlockState state, BlockPos pos,
                                              ItemStack tool, float nativeSpeed) {
        if (!(owner.m_9236_() instanceof ServerLevel level)) return 1.0F;
        FakePlayer source = FakePlayerFactory.get(level, MINION_TOOL_PROFILE);
        // The held stack is restored in finally, so the shared fake player never keeps the lent
        // tool, even if a handler throws.
        ItemStack previous = source.m_21205_();
        try {
            source.m_8061_(EquipmentSlot.MAINHAND, tool.m_41777_());
            // Ratio of the event-modified speed to the tool's own speed.
            float modified = ForgeEventFactory.getBreakSpeed(source, state, nativeSpeed, pos);
            // For example, a handler that turns 8 into 16 yields 2.0. Zero, negative, NaN or
            // infinite results count as no change.
            return modified > 0.0F && Float.isFinite(modified) ? modified / nativeSpeed : 1.0F;
        } finally {
            source.m_8061_(EquipmentSlot.MAINHAND, previous);
        }
    }

    /**
     * Breaks the block and, when drops are requested, drops its loot as if mined with the
     * owner's shared tool. Falls back to a normal break when no shared tool fits.
     */
    public static boolean breakWithSharedTool(Level level, BlockPos pos, boolean drop,
                                              Entity breaker, boolean chopping) {
        // Without a server level or a Player breaker, this behaves exactly like a plain m_46953_
        // call.
        if (!(level instanceof ServerLevel serverLevel) || !(breaker instanceof Player owner)) {
            return level.m_46953_(pos, drop, breaker);
        }

        ItemStack tool = sharedToolForState(owner, level.m_8055_(pos), chopping);
        if (tool.m_41619_()) return level.m_46953_(pos, drop, breaker);

        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        // Read before the break because the drop call below needs it.
        BlockEntity blockEntity = level.m_7702_(pos);
        // Passes false for drops so the only loot comes from the tool-aware drop call below.
        boolean removed = level.m_46953_(pos, false, breaker);
        if (!removed || !drop) return removed;

        // A state whose m_60834_ check fails always drops; otherwise the tool must pass m_41735_.
        // If it fails, the block is still removed without loot and true is returned.
        boolean canHarvest = !state.m_60834_() || tool.m_41735_(state);
        if (canHarvest) {
            Block.m_49881_(state, serverLevel, pos, blockEntity, breaker, tool);
        }
        return true;
    }

    private static ItemStack sharedToolForState(Player owner, BlockState state, boolean chopping) {
        // Chopping uses only the axe slot; it never falls back to the pickaxe.
        if (chopping) return sharedTool(owner, SharedEquipment.AXE_SLOT);
        // Tagged blocks prefer the shovel, and fall back to the pickaxe when the shovel slot is
        // empty or holds another item type.
        if (state.m_204336_(BlockTags.f_144283_)) {
            ItemStack shovel = sharedTool(owner, SharedEquipment.SHOVEL_SLOT);
            if (!shovel.m_41619_()) return shovel;
        }
        return sharedTool(owner, SharedEquipment.PICKAXE_SLOT);
    }

    private static ItemStack sharedTool(Player owner, int slot) {
        // A slot's stack counts only if its item is the tool class for that slot; otherwise, or
        // without the capability, the result is ItemStack.f_41583_, which callers detect with
        // m_41619_.
        return owner.getCapability(SharedEquipmentCapability.INSTANCE)
                .map(equipment -> equipment.items().getStackInSlot(slot))
                .filter(stack -> switch (slot) {
                    case SharedEquipment.PICKAXE_SLOT -> stack.m_41720_() instanceof PickaxeItem;
                    case SharedEquipment.AXE_SLOT -> stack.m_41720_() instanceof AxeItem;
                    case SharedEquipment.SHOVEL_SLOT -> stack.m_41720_() instanceof ShovelItem;
                    default -> false;
                })
                .orElse(ItemStack.f_41583_);
    }

    private ToolMechanics() {
    }
}
