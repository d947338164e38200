// Stand-in for Minions Remastered (host): plain; its orders work through the calls that 004 mixes into.
package com.ombremoon.minionsremastered;

import com.ombremoon.minionsremastered.capabilities.MasterCapability;
import com.ombremoon.minionsremastered.registry.CommonRegistry;
import com.ombremoon.minionsremastered.registry.PacketRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Every player is a master: the master capability, and its order ticked once a player tick. */
@Mod(MinionsRemastered.MOD_ID)
public final class MinionsRemastered {
    public static final String MOD_ID = "minionsremastered";

    public MinionsRemastered() {
        PacketRegistry.register();
    }

    @Mod.EventBusSubscriber(modid = MOD_ID)
    public static final class Events {
        private Events() {
        }

        @SubscribeEvent
        public static void attach(AttachCapabilitiesEvent<Entity> event) {
            if (!(event.getObject() instanceof Player player)) return;
            MasterCapability.Provider provider = new MasterCapability.Provider(player);
            event.addCapability(new ResourceLocation(MOD_ID, "master"), provider);
            event.addListener(provider::invalidate);
        }

        @SubscribeEvent
        public static void playerTick(TickEvent.PlayerTickEvent event) {
            Player player = event.player;
            if (event.phase != TickEvent.Phase.END || player.m_9236_().f_46443_) return;
            player.getCapability(CommonRegistry.MASTER_CAPABILITY).ifPresent(master -> {
                if (master.getOrder() != null) master.getOrder().tick(master, player, player.m_9236_());
            });
        }
    }
}
