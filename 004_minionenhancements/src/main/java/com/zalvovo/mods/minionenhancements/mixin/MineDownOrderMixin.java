/*
 * Wraps goalTick of the targeted order so that, for one tick, the running minion, its index in the
 * master's minion list and the block state at its assigned target are kept in fields. Three
 * redirects inside goalTick read those fields to choose the tool, scale mining speed and break the
 * block through ToolMechanics. The HEAD inject fills the fields and the RETURN inject resets them,
 * so the redirects rely on running between the two. Separately, after isBlockBreakableDeluxe
 * returns, a newly placed supporting block can make TunnelSupportService light a corner inside the
 * order's minPos..maxPos box.
 */
package com.zalvovo.mods.minionenhancements.mixin;

import com.ombremoon.minionsremastered.minion.Minion;
import com.ombremoon.minionsremastered.minion.goals.EnactOrderGoal;
import com.ombremoon.minionsremastered.registry.CommonRegistry;
import com.zalvovo.mods.minionenhancements.service.ToolMechanics;
import com.zalvovo.mods.minionenhancements.service.TunnelSupportService;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.ombremoon.minionsremastered.orders.MineDownOrder", remap = false)
public abstract class MineDownOrderMixin {

    /**
     * Both bounds are only read when the corner lighting is handed to TunnelSupportService.
     */
    @Shadow @Final private BlockPos minPos;
    @Shadow @Final private BlockPos maxPos;
    /**
     * Looked up with the active minion's list index to find the block that minion is assigned to
     * mine.
     */
    @Shadow @Final private Map<Integer, BlockPos> mineMap;

    /**
     * Set only between the goalTick head and return injects; preferredTool receives it as the
     * miner.
     */
    @Unique
    private Minion tobis$activeMinion;

    /**
     * -1 marks no active tick; indexOf also yields -1 for a minion not in the list, and the speed
     * redirect then skips the mineMap lookup.
     */
    @Unique
    private int tobis$activeMinionIndex = -1;

    /**
     * Seeded from the assigned target at tick start and overwritten by the tool redirect; the
     * speed redirect falls back to it when no target position is found.
     */
    @Unique
    private BlockState tobis$currentState;

    @Inject(method = "goalTick", at = @At("HEAD"))
    private void tobis$rememberMinion(final EnactOrderGoal goal, final CallbackInfo ci) {
        tobis$activeMinion = goal.getMinion();
        tobis$currentState = null;
        // The index is found by matching the minion's m_20148_ value against the master
        // capability's minion list, the same key scheme mineMap uses.
        tobis$activeMinionIndex = goal.getMasterCapability().getMinions().indexOf(tobis$activeMinion.m_20148_());
        final BlockPos activeTarget = this.mineMap.get(tobis$activeMinionIndex);
        // With no entry for this index the state stays null until the tool redirect records one.
        if (activeTarget != null) tobis$currentState = tobis$activeMinion.m_9236_().m_8055_(activeTarget);
    }

    @Inject(method = "goalTick", at = @At("RETURN"))
    private void tobis$forgetMinion(final EnactOrderGoal goal, final CallbackInfo ci) {
        // Resetting all three to their idle values keeps one tick's minion and state from being
        // read later; the head inject sets them again before any redirect runs.
        tobis$activeMinion = null;
        tobis$activeMinionIndex = -1;
        tobis$currentState = null;
    }

    @Redirect(
            method = "goalTick",
            at = @At(value = "INVOKE", target = "Lcom/ombremoon/minionsremastered/MinUtil;bestToolForBlock(Lnet/minecraft/world/level/block/state/BlockState;)Lnet/minecraft/world/item/ItemStack;")
    )
    private ItemStack tobis$showSharedPickaxe(final BlockState state) {
        // Recorded so the speed redirect still has a state to pass when mineMap has no target for
        // this minion.
        tobis$currentState = state;
        // Replaces the original best-tool choice with the ToolMechanics choice for the active
        // minion.
        return ToolMechanics.preferredTool(tobis$activeMinion, state, false);
    }

    @Redirect(
            method = "goalTick",
            at = @At(value = "INVOKE", target = "Lcom/ombremoon/minionsremastered/minion/Minion;getMineSpeed()F")
    )
    private float tobis$applyPickaxeSpeed(final Minion minion) {
        // Re-reading the block at the target gives the state as it is now rather than at tick
        // start; with index -1 the target is null and the recorded state is used.
        final BlockPos activeTarget = tobis$activeMinionIndex >= 0 ? this.mineMap.get(tobis$activeMinionIndex) : null;
        final BlockState activeState = activeTarget == null ? tobis$currentState : minion.m_9236_().m_8055_(activeTarget);
        return ToolMechanics.adjustedSpeed(minion, minion.getMineSpeed(), activeState, activeTarget, false);
    }

    @Redirect(
            method = "goalTick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_46953_(Lnet/minecraft/core/BlockPos;ZLnet/minecraft/world/entity/Entity;)Z")
    )
    private boolean tobis$breakWithPickaxe(
            final Level level,
            final BlockPos target,
            final boolean dropResources,
            final Entity breaker
    ) {
        // All four original arguments are forwarded, so only the breaking mechanics change.
        return ToolMechanics.breakWithSharedTool(level, target, dropResources, breaker, false);
    }

    @Inject(method = "isBlockBreakableDeluxe", at = @At("RETURN"))
    private void tobis$lightPlacedCorner(
            final BlockState originalState,
            final Level level,
            final BlockPos target,
            final Entity destroyer,
            final CallbackInfoReturnable<Boolean> cir
    ) {
        // Only react when a block was placed into air by a player on the server
        if (!originalState.m_60795_() || level.f_46443_ || !(destroyer instanceof final Player player)) return;
        // Read after the original method has returned, so this is the block now sitting at the
        // target.
        final BlockState placed = level.m_8055_(target);
        // Stairs and anything that is still air never trigger lighting.
        if (placed.m_60795_() || placed.m_60734_() instanceof StairBlock) return;
        // Only blocks that pass m_60783_ for their UP face go on to the lighting step.
        if (!placed.m_60783_(level, target, Direction.UP)) return;
        // If the player has no master capability, ifPresent skips the call and nothing is lit.
        player.getCapability(CommonRegistry.MASTER_CAPABILITY).ifPresent(capability -> TunnelSupportService.lightDownwardCorner(
                capability, player, level, this.minPos, this.maxPos, target
        ));
    }
}
