/*
 * Hooks the mine-ahead order in the same way as the chop order, but passes false for the pickaxe
 * path in the tool, speed and break redirects. It also wraps the order's tick method: before it
 * runs, TunnelSupportService maintains supports, and after it, the service lights the finished
 * slice. Both calls get the order's area bounds, direction and current progress. The per-minion
 * fields are set at the start of goalTick and cleared at its end.
 */
package com.zalvovo.mods.minionenhancements.mixin;

import com.ombremoon.minionsremastered.capabilities.IMasterCapability;
import com.ombremoon.minionsremastered.minion.Minion;
import com.ombremoon.minionsremastered.minion.goals.EnactOrderGoal;
import com.zalvovo.mods.minionenhancements.service.ToolMechanics;
import com.zalvovo.mods.minionenhancements.service.TunnelSupportService;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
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

@Mixin(targets = "com.ombremoon.minionsremastered.orders.MineAheadOrder", remap = false)
public abstract class MineAheadOrderMixin {
    /**
     * These shadowed order fields give the area and heading that are passed unchanged to both
     * tunnel service calls.
     */
    @Shadow @Final private BlockPos minPos;
    @Shadow @Final private BlockPos maxPos;
    @Shadow @Final private Direction direction;
    @Shadow @Final private Map<Integer, BlockPos> mineMap;
    /**
     * current is not final, so the HEAD and RETURN calls can see different values if the order's
     * tick changes it.
     */
    @Shadow private int current;
    @Unique private Minion tobis$activeMinion;
    @Unique private int tobis$activeMinionIndex = -1;
    @Unique private BlockState tobis$currentState;

    // Remembers the minion ticked in this call for the redirects below
    @Inject(method = "goalTick", at = @At("HEAD"))
    private void tobis$rememberMinion(EnactOrderGoal goal, CallbackInfo ci) {
        this.tobis$activeMinion = goal.getMinion();
        this.tobis$currentState = null;
        // The minion's position in the master's UUID list becomes the mineMap key, or -1 when the
        // minion is not listed.
        this.tobis$activeMinionIndex = goal.getMasterCapability().getMinions().indexOf(this.tobis$activeMinion.m_20148_());
        BlockPos activeTarget = this.mineMap.get(this.tobis$activeMinionIndex);
        if(activeTarget != null) {
            // This gives a starting state even before the tool lookup runs.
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
    private ItemStack tobis$showSharedPickaxe(BlockState state) {
        // The state is kept in case the speed redirect finds no mineMap entry for this minion.
        this.tobis$currentState = state;
        return ToolMechanics.preferredTool(this.tobis$activeMinion, state, false);
    }

    @Redirect(method = "goalTick", at = @At(value = "INVOKE", target = "Lcom/ombremoon/minionsremastered/minion/Minion;getMineSpeed()F"))
    private float tobis$applyPickaxeSpeed(Minion minion) {
        // Skips the map when the index is -1 and falls back to the state recorded earlier.
        BlockPos activeTarget = tobis$activeMinionIndex < 0 ? null : this.mineMap.get(this.tobis$activeMinionIndex);
        // The speed uses the live block at the target, not the state recorded at HEAD, because the
        // block may have changed.
        BlockState activeState = activeTarget == null ? this.tobis$currentState : minion.m_9236_().m_8055_(activeTarget);
        return ToolMechanics.adjustedSpeed(minion, minion.getMineSpeed(), activeState, activeTarget, false);
    }

    @Redirect(method = "goalTick", at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;m_46953_(Lnet/minecraft/core/BlockPos;ZLnet/minecraft/world/entity/Entity;)Z"))
    private boolean tobis$breakWithPickaxe(Level level, BlockPos pos, boolean drops, Entity breaker) {
        // false selects the pickaxe path in ToolMechanics.
        return ToolMechanics.breakWithSharedTool(level, pos, drops, breaker, false);
    }

    @Inject(method = "tick", at = @At("HEAD"))
    private void tobis$maintainTunnel(IMasterCapability capability, Player master, Level level, CallbackInfo ci) {
        // This runs before the order's own tick logic, with current as it stood before this tick.
        TunnelSupportService.maintainSupport(capability, master, level, this.minPos, this.maxPos, this.direction, this.current);
    }

    @Inject(method = "tick", at = @At("RETURN"))
    private void tobis$lightCompletedTunnel(IMasterCapability capability, Player master, Level level, CallbackInfo ci) {
        // This runs after the tick, so current includes any progress made during this tick.
        TunnelSupportService.lightCompletedSlice(capability, master, level, this.minPos, this.maxPos, this.direction, this.current);
    }
}
