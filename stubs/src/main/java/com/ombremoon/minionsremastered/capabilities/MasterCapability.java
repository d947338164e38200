// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered.capabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.ombremoon.minionsremastered.network.MasterUpdatePacket;
import com.ombremoon.minionsremastered.orders.MinionOrder;
import com.ombremoon.minionsremastered.registry.CommonRegistry;
import com.ombremoon.minionsremastered.registry.PacketRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.network.PacketDistributor;

public class MasterCapability implements IMasterCapability {
    private final Player player;
    private final List<UUID> minions = new ArrayList<>();
    private MinionOrder order;
    private boolean paused;
    private BlockPos containerBlock;

    public MasterCapability(Player player) {
        this.player = player;
    }

    public List<UUID> getMinions() {
        return minions;
    }

    public MinionOrder getOrder() {
        return order;
    }

    public void setOrder(MinionOrder order) {
        this.order = order;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public BlockPos getContainerBlock() {
        return containerBlock;
    }

    public void setContainerBlock(BlockPos pos) {
        this.containerBlock = pos;
    }

    public void sendUpdatePacket() {
        if (player instanceof ServerPlayer serverPlayer) {
            PacketRegistry.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer), new MasterUpdatePacket(paused));
        }
    }

    public static final class Provider implements ICapabilityProvider {
        private final LazyOptional<IMasterCapability> master;

        public Provider(Player player) {
            MasterCapability capability = new MasterCapability(player);
            this.master = LazyOptional.of(() -> capability);
        }

        public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
            return capability == CommonRegistry.MASTER_CAPABILITY ? master.cast() : LazyOptional.empty();
        }

        public void invalidate() {
            master.invalidate();
        }
    }
}
