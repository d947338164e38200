/*
 * Keeps chunks force-loaded around an anchor for a limited period timed by the wall clock, on
 * behalf of its owner. Activation and radius changes add Forge chunk tickets and write an
 * owner-keyed entry to AnchorSavedData. Replacing that entry releases the owner's earlier anchor
 * if it sits elsewhere. The server tick adds the tickets again after loading and deactivates the
 * anchor on expiry. Every state change is saved and pushed to clients through sync, and the menu
 * reads the state through a four-slot ContainerData.
 */
package com.zalvovo.mods.chunkanchor.blockentity;

import com.zalvovo.mods.chunkanchor.TOBIsChunkAnchor;
import com.zalvovo.mods.chunkanchor.common.AnchorSavedData;
import com.zalvovo.mods.chunkanchor.menu.ChunkAnchorMenu;
import com.zalvovo.mods.chunkanchor.registry.ModBlockEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.world.ForgeChunkManager;

import org.jetbrains.annotations.Nullable;

public final class ChunkAnchorBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Radius counts chunks on each side of the anchor's chunk: 0 forces one chunk, and 1 forces a
     * 3 by 3 square of nine.
     */
    public static final int MAX_RADIUS = 1;
    public static final int MAX_MINUTES = 120;

    private UUID ownerUuid;
    private String ownerName = "Unknown";
    private boolean active;
    /**
     * Expiry is measured in System.currentTimeMillis time, so the countdown runs on real time even
     * while the chunk or server is not ticking.
     */
    private long expiresAt;
    private int radius;
    /**
     * True while this entity's forced-chunk tickets are in place. It is not saved, so it starts
     * false after loading and the next server tick forces the chunks again.
     */
    private boolean ticketsApplied;

    public ChunkAnchorBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CHUNK_ANCHOR.get(), pos, state);
    }

    public void setOwner(UUID uuid, String name) {
        this.ownerUuid = uuid;
        this.ownerName = name == null || name.isBlank() ? "Unknown" : name;
        sync();
    }

    public boolean canManage(ServerPlayer player) {
        // Anyone may manage an unowned anchor. Once it has an owner, only the owner or a player
        // who passes the level 2 permission check may manage it.
        return ownerUuid == null || ownerUuid.equals(player.m_20148_()) || player.m_20310_(2);
    }

    public void activate(ServerPlayer player, int minutes) {
        if (!(f_58857_ instanceof ServerLevel serverLevel) || !canManage(player)) {
            return;
        }
        // Clamps into 1 to MAX_MINUTES, so 0 becomes 1 and 500 becomes 120.
        minutes = Math.max(1, Math.min(MAX_MINUTES, minutes));
        if (ownerUuid == null) {
            setOwner(player.m_20148_(), player.m_36316_().getName());
        }
        // The long literal keeps the product in long arithmetic; 120 minutes adds 7,200,000 ms.
        long newExpiry = System.currentTimeMillis() + minutes * 60_000L;
        AnchorSavedData data = AnchorSavedData.get(serverLevel.m_7654_());
        AnchorSavedData.Entry replacement = new AnchorSavedData.Entry(
                serverLevel.m_46472_().m_135782_().toString(), f_58858_, radius, newExpiry);
        AnchorSavedData.Entry previous = data.replace(ownerUuid, replacement);
        // Each owner may hold only one anchor; the one anchored before elsewhere gets released
        if (previous != null && (!previous.dimension().equals(replacement.dimension()) || !previous.pos().equals(replacement.pos()))) {
            releasePrevious(serverLevel.m_7654_(), previous);
        }
        // Releasing first clears ticketsApplied, so applyTickets below forces the chunks again
        // even if the anchor was already active. Re-activating an active anchor therefore just
        // renews its expiry.
        releaseTickets();
        active = true;
        expiresAt = newExpiry;
        applyTickets();
        sync();
    }

    public void setRadius(ServerPlayer player, int requestedRadius) {
        if (!canManage(player)) {
            return;
        }
        int clamped = Math.max(0, Math.min(MAX_RADIUS, requestedRadius));
        if (radius == clamped) {
            return;
        }
        // Tickets must be released while radius still holds the old value, because releaseTickets
        // loops over the current radius. Releasing after the change would leave the outer ring
        // forced when shrinking from 1 to 0.
        releaseTickets();
        radius = clamped;
        if (active) {
            applyTickets();
            if (f_58857_ instanceof ServerLevel serverLevel && ownerUuid != null) {
                // The saved entry is rewritten with the new radius so that releasePrevious later
                // unforces the right square.
                AnchorSavedData.get(serverLevel.m_7654_()).replace(ownerUuid, new AnchorSavedData.Entry(
                        serverLevel.m_46472_().m_135782_().toString(), f_58858_, radius, expiresAt));
            }
        }
        sync();
    }

    public void deactivate(ServerPlayer player) {
        if (canManage(player)) {
            deactivateInternal(true);
        }
    }

    public void onBroken() {
        deactivateInternal(true);
    }

    /**
     * removeIfMatching drops the owner's record only while it still points at this dimension and
     * position. A newer anchor the owner has activated elsewhere therefore stays recorded.
     */
    private void deactivateInternal(boolean removeOwnerRecord) {
        releaseTickets();
        active = false;
        expiresAt = 0L;
        if (removeOwnerRecord && f_58857_ instanceof ServerLevel serverLevel && ownerUuid != null) {
            AnchorSavedData.get(serverLevel.m_7654_()).removeIfMatching(ownerUuid,
                    serverLevel.m_46472_().m_135782_().toString(), f_58858_);
        }
        sync();
    }

    /**
     * Unforces the square recorded for the owner's older anchor, which may be in another
     * dimension, using the saved radius. If that old block entity is loaded, its fields are
     * cleared directly, including ticketsApplied, because its tickets were just removed here.
     */
    private static void releasePrevious(MinecraftServer server, AnchorSavedData.Entry previous) {
        ResourceLocation id = ResourceLocation.m_135820_(previous.dimension());
        if (id == null) {
            return;
        }
        ServerLevel previousLevel = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id));
        if (previousLevel == null) {
            return;
        }
        for (int dx = -previous.radius(); dx <= previous.radius(); dx++) {
            for (int dz = -previous.radius(); dz <= previous.radius(); dz++) {
                ForgeChunkManager.forceChunk(previousLevel, TOBIsChunkAnchor.MOD_ID, previous.pos(),
                        (previous.pos().m_123341_() >> 4) + dx, (previous.pos().m_123343_() >> 4) + dz, false, true);
            }
        }
        if (previousLevel.m_7702_(previous.pos()) instanceof ChunkAnchorBlockEntity oldAnchor) {
            oldAnchor.active = false;
            oldAnchor.expiresAt = 0L;
            oldAnchor.ticketsApplied = false;
            oldAnchor.sync();
        }
    }

    private void applyTickets() {
        // Adds tickets only once until they are released, so calling this every tick does little
        // work.
        if (!active || ticketsApplied || !(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // Each ticket is keyed by the mod id and this block position and is ticking. Chunk
                // coordinates are block coordinates shifted right by 4, so x = 35 gives chunk 2
                // and x = -1 gives chunk -1.
                ForgeChunkManager.forceChunk(serverLevel, TOBIsChunkAnchor.MOD_ID, f_58858_,
                        (f_58858_.m_123341_() >> 4) + dx, (f_58858_.m_123343_() >> 4) + dz, true, true);
            }
        }
        ticketsApplied = true;
    }

    private void releaseTickets() {
        if (!ticketsApplied || !(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                ForgeChunkManager.forceChunk(serverLevel, TOBIsChunkAnchor.MOD_ID, f_58858_,
                        (f_58858_.m_123341_() >> 4) + dx, (f_58858_.m_123343_() >> 4) + dz, false, true);
            }
        }
        ticketsApplied = false;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, ChunkAnchorBlockEntity anchor) {
        if (!anchor.active) {
            return;
        }
        // Expiry is checked before tickets are applied, so an anchor loaded after its end time
        // never forces chunks again.
        if (anchor.expiresAt <= System.currentTimeMillis()) {
            anchor.deactivateInternal(true);
            return;
        }
        anchor.applyTickets();
        // Push the countdown to clients every 32 ticks
        if ((level.m_46467_() & 31L) == 0L) {
            anchor.sync();
        }
    }

    public int remainingSeconds() {
        if (!active) {
            return 0;
        }
        // Rounds up to whole seconds and clamps into int range. With 1500 ms left, (1500 + 999) /
        // 1000 = 2; a past expiry gives 0.
        return (int) Math.max(0L, Math.min(Integer.MAX_VALUE, (expiresAt - System.currentTimeMillis() + 999L) / 1000L));
    }

    public boolean isActive() {
        return active;
    }

    public int radius() {
        return radius;
    }

    public UUID ownerUuid() {
        return ownerUuid;
    }

    public String ownerName() {
        return ownerName;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237115_("screen.tobis_chunk_anchor.title");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // The data is built for this player, so slot 3 reports this viewer's own rights.
        return new ChunkAnchorMenu(containerId, inventory, this, createData((ServerPlayer) player));
    }

    private ContainerData createData(ServerPlayer player) {
        // Values are read live on each query and the setter ignores writes. Slot 0 is the active
        // flag, 1 the seconds left, 2 the radius, and 3 whether the viewer may manage.
        return new ContainerData() {
            @Override
            public int m_6413_(int index) {
                return switch (index) {
                    case 0 -> active ? 1 : 0;
                    case 1 -> remainingSeconds();
                    case 2 -> radius;
                    case 3 -> canManage(player) ? 1 : 0;
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
            }

            @Override
            public int m_6499_() {
                return 4;
            }
        };
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // An unowned anchor writes no Owner key, which load reads back as null.
        if (ownerUuid != null) {
            tag.m_128362_("Owner", ownerUuid);
        }
        tag.m_128359_("OwnerName", ownerName);
        tag.m_128379_("Active", active);
        tag.m_128356_("ExpiresAt", expiresAt);
        tag.m_128405_("Radius", radius);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        ownerUuid = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        ownerName = tag.m_128461_("OwnerName");
        if (ownerName.isBlank()) {
            ownerName = "Unknown";
        }
        active = tag.m_128471_("Active");
        expiresAt = tag.m_128454_("ExpiresAt");
        // Radius is clamped on load, so a stored 5 becomes 1 and a negative value becomes 0.
        radius = Math.max(0, Math.min(MAX_RADIUS, tag.m_128451_("Radius")));
        ticketsApplied = false;
    }

    @Override
    public CompoundTag m_5995_() {
        // Clients receive every saved field, including owner and expiry.
        return m_187482_();
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            m_142466_(tag);
        }
    }

    private void sync() {
        m_6596_();
        if (f_58857_ != null) {
            // setChanged marks the data for saving. The block update with flag 3 makes the server
            // send the update packet built below to clients watching this block.
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
