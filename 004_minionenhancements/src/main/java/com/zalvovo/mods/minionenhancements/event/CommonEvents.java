/*
 * Keeps each player's shared minion equipment in step with a world-level saved-data store. A
 * SharedEquipment capability goes on every Player. Login, respawn, clone and dimension change each
 * call bindAndRestore, which loads the saved copy into the capability (or seeds the save from it)
 * and installs a change listener that writes back on every edit. Logout and closing the menu write
 * the data and force a disk save. Using an empty main hand on a minion you own opens
 * SharedEquipmentMenu, and the nested mod-bus class registers the capability type.
 */
package com.zalvovo.mods.minionenhancements.event;

import com.ombremoon.minionsremastered.minion.Minion;
import com.zalvovo.mods.minionenhancements.MinionEnhancements;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipment;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipmentCapability;
import com.zalvovo.mods.minionenhancements.capability.SharedEquipmentProvider;
import com.zalvovo.mods.minionenhancements.menu.SharedEquipmentMenu;
import com.zalvovo.mods.minionenhancements.persistence.SharedEquipmentSavedData;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

@Mod.EventBusSubscriber(modid = "tobis_minion_enhancements")
public final class CommonEvents {
    @SubscribeEvent
    public static void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players get the capability; every other entity is skipped.
        if(!(event.getObject() instanceof Player)) return;
        SharedEquipmentProvider provider = new SharedEquipmentProvider();
        event.addCapability(SharedEquipmentProvider.ID, provider);
        // The provider is invalidated together with the entity's own capabilities, so anything
        // holding its lazy optional sees it go away.
        event.addListener(provider::invalidate);
    }

    @SubscribeEvent
    public static void clonePlayer(PlayerEvent.Clone event) {
        // The old player's capabilities may already be invalidated when the clone event fires, so
        // they are revived only long enough to read them and then invalidated again.
        event.getOriginal().reviveCaps();
        event.getOriginal().getCapability(SharedEquipmentCapability.INSTANCE).ifPresent(old ->
                event.getEntity().getCapability(SharedEquipmentCapability.INSTANCE).ifPresent(current ->
                        current.copyFrom(old)));
        event.getOriginal().invalidateCaps();
        if(event.getEntity() instanceof ServerPlayer player) {
            // Any saved-data entry now overrides the copied contents, and the new player object
            // gets its own change listener.
            bindAndRestore(player);
        }
    }

    @SubscribeEvent
    public static void playerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if(event.getEntity() instanceof ServerPlayer player) {
            bindAndRestore(player);
        }
    }

    @SubscribeEvent
    public static void playerRespawned(PlayerEvent.PlayerRespawnEvent event) {
        if(event.getEntity() instanceof ServerPlayer player) {
            bindAndRestore(player);
        }
    }

    @SubscribeEvent
    public static void playerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if(event.getEntity() instanceof ServerPlayer player) {
            bindAndRestore(player);
        }
    }

    @SubscribeEvent
    public static void playerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if(event.getEntity() instanceof ServerPlayer player) {
            // Logout flushes rather than just persisting, so the entry also reaches disk.
            flushEquipment(player);
        }
    }

    @SubscribeEvent
    public static void interactWithMinion(PlayerInteractEvent.EntityInteract event) {
        if(event.getHand() != InteractionHand.MAIN_HAND || !event.getEntity().m_21120_(event.getHand()).m_41619_()) return;
        if(!(event.getTarget() instanceof Minion minion) || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Only the minion's owner may open the shared equipment screen
        if(minion.m_21805_() == null || !minion.m_21805_().equals(player.m_20148_())) return;

        // The extra buffer carries the minion's entity id, but the menu's buffer constructor
        // ignores it, so the client menu only needs the player inventory.
        NetworkHooks.openScreen(player, new MenuProvider() {
            @Override public Component m_5446_() {
                return Component.m_237115_("screen.tobis_minion_enhancements.title");
            }

            @Nullable
            @Override public AbstractContainerMenu m_7208_(int id, Inventory inventory, Player menuPlayer) {
                return new SharedEquipmentMenu(id, inventory);
            }
        }, buffer -> buffer.m_130130_(minion.m_19879_()));
        // Cancelling the event keeps this click from also reaching the minion's normal interaction
        // handling.
        event.setCanceled(true);
    }

    /**
     * Entry point for callers that only hold a Player, such as the menu constructor; on a
     * client-side player it does nothing.
     */
    public static void prepareEquipment(Player player) {
        if(player instanceof ServerPlayer serverPlayer) {
            bindAndRestore(serverPlayer);
        }
    }

    /**
     * Stores the capability contents in the saved data under the player's UUID. It runs through
     * the change listener after each edit, so the saved data always holds the latest contents,
     * even though disk writes happen only on flush.
     */
    public static void persistEquipment(ServerPlayer player) {
        player.getCapability(SharedEquipmentCapability.INSTANCE).ifPresent(equipment -> {
            SharedEquipmentSavedData.get(player.f_8924_).putEquipment(player.m_20148_(), equipment.serializeNBT());
            MinionEnhancements.LOGGER.debug("Saved shared minion equipment for {}", player.m_36316_().getName());
        });
    }

    public static void flushEquipment(ServerPlayer player) {
        persistEquipment(player);
        // Write the overworld's saved data to disk right away
        player.f_8924_.m_129783_().m_8895_().m_78151_();
        MinionEnhancements.LOGGER.debug("Flushed shared minion equipment hard-save for {}", player.m_36316_().getName());
    }

    /**
     * The snapshot is taken before any restore, so the seeding branch saves what the capability
     * held beforehand. With no entry and two items held, those two items are saved and logged as
     * existing items true. With an entry present, the saved contents replace whatever the
     * capability held, even non-empty contents.
     */
    private static void bindAndRestore(ServerPlayer player) {
        player.getCapability(SharedEquipmentCapability.INSTANCE).ifPresent(equipment -> {
            SharedEquipmentSavedData data = SharedEquipmentSavedData.get(player.f_8924_);
            CompoundTag snapshot = equipment.serializeNBT();
            boolean hadCapabilityItems = !equipment.isEmpty();
            // Saved data takes precedence; without it the current capability contents seed the save
            data.getEquipment(player.m_20148_()).ifPresentOrElse(saved -> {
                equipment.deserializeNBT(saved);
                MinionEnhancements.LOGGER.info("Restored shared minion equipment for {} from hard-save data", player.m_36316_().getName());
            }, () -> {
                data.putEquipment(player.m_20148_(), snapshot);
                MinionEnhancements.LOGGER.info("Created shared minion equipment hard-save for {} (existing items: {})", player.m_36316_().getName(), hadCapabilityItems);
            });
            // The listener is bound to this ServerPlayer object, so each bind after a clone or
            // respawn points later writes at the current player.
            equipment.setChangeListener(() -> persistEquipment(player));
        });
    }

    private CommonEvents() {
    }

    /**
     * Runs on the mod event bus because capability registration is a mod-lifecycle event, not a
     * game event.
     */
    @Mod.EventBusSubscriber(modid = "tobis_minion_enhancements", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {
        @SubscribeEvent
        public static void registerCapabilities(RegisterCapabilitiesEvent event) {
            event.register(SharedEquipment.class);
        }
    }
}
