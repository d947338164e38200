/*
 * Hooks the chop order's per-minion goalTick so chopping uses the owner's shared axe. The HEAD
 * inject records the ticking minion, its index in the master's minion list and the block state at
 * its mineMap target. Three redirects then replace the tool lookup, the mine speed and the block
 * break with ToolMechanics calls, passing true for the axe path. The RETURN inject clears the
 * fields, so they only hold values during a single goalTick call.
 */
package com.zalvovo.mods.minionenhancements.mixin;

import com.ombremoon.minionsremastered.minion.Minion;
import com.ombremoon.minionsremastered.minion.goals.EnactOrderGoal;
import com.zalvovo.mods.minionenhancements.service.ToolMechanics;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.ombremoon.minionsremastered.orders.ChopOrder", remap = false)
public abstract class ChopOrderMixin {
    @Shadow @Final private Map<Integer, BlockPos> mineMap;
    @Unique private Minion tobis$activeMinion;
    @Unique private int tobis$activeMinionIndex = -1;
    @Unique private BlockState tobis$currentState;

    // Remembers the minion ticked in this call for the redirects below
    @Inject(method = "goalTick", at = @At("HEAD"))
    private void tobis$rememberMinion(EnactOrderGoal goal, CallbackInfo ci) {
        this.tobis$activeMinion = goal.getMinion();
        this.tobis$currentState = null;
        // The index is the minion UUID's position in the master's minion list, or -1 if it is
        // absent, and it is used as the mineMap key.
        this.tobis$activeMinionIndex = goal.getMasterCapability().getMinions().indexOf(this.tobis$activeMinion.m_20148_());
        BlockPos activeTarget = this.mineMap.get(this.tobis$activeMinionIndex);
        if(activeTarget != null) {
            this.tobis$currentState = this.tobis$activeMinion.m_9236_().m_8055_(activeTarget);
        }
    }

    @Inject(method = "goalTick", at = @At("RETURN"))
    private void tobis$forgetMinion(EnactOrderGoal goal, CallbackInfo ci) {
        this.tobis$activeMinion = null;
        this.tobis$activeMinionIndex = -1;
        this.tobis$currentState = null;
    }

    @Redirect(method = "goalTick", at = @At(value = "INVOKE", target = "Lcom/ombremoon/minionsremastered/MinUtil;bestToolForBlock(Lnet/minecraft/world/level/block/state/BlockState;)Lnet/minecraft/world/item/ItemStack;"))
    private ItemStack tobis$showSharedAxe(BlockState state) {
        // The state given to the tool lookup is kept as a fallback for the speed redirect when the
        // minion has no mineMap target.
        this.tobis$currentState = state;
        return ToolMechanics.preferredTool(this.tobis$activeMinion, state, true);
    }

    @Redirect(method = "goalTick", at = @At(value = "INVOKE", target = "Lcom/ombremoon/minionsremastered/minion/Minion;getMineSpeed()F"))
    private float tobis$applyAxeSpeed(Minion minion) {
        // When the index is -1, no map lookup is made and the fallback state is used.
        BlockPos activeTarget = tobis$activeMinionIndex < 0 ? null : this.mineMap.get(this.tobis$activeMinionIndex);
        // The world state is read again here because the target block may have changed since HEAD.
        BlockState activeState = activeTarget == null ? this.tobis$currentState : minion.m_9236_().m_8055_(activeTarget);
        return ToolMechanics.adjustedSpeed(minion, minion.getMineSpeed(), activeState, activeTarget, true);
    }

    @Redirect(method = "goalTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_46953_(Lnet/minecraft/core/BlockPos;ZLnet/minecraft/world/entity/Entity;)Z"))
    private boolean tobis$breakWithAxe(Level level, BlockPos pos, boolean drops, Entity breaker) {
        // The trailing true selects the axe path; MineAheadOrderMixin calls the same method with
        // false.
        return ToolMechanics.breakWithSharedTool(level, pos, drops, breaker, true);
    }
}
