/*
 * Stores a hopper's custom mode, speed and optional link target in the block entity's persistent
 * data, as byte, byte, string and long entries. The presence of the mode byte alone decides
 * whether a hopper is configured; without it, readers report VANILLA and MIN_SPEED and the
 * transfer tick leaves the hopper alone. Each writer marks the block entity changed so the data is
 * saved. Reads pass through sanitizeMode and sanitizeSpeed, so out-of-range stored bytes still
 * yield usable values.
 */
package com.zalvovo.mods.verticalhoppercontrols;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

public final class HopperSettings {
    private static final String LEGACY_DATA_NAMESPACE = "reminiscence_hopper_controls";
    private static final String MODE_KEY = LEGACY_DATA_NAMESPACE + ":mode";
    private static final String SPEED_KEY = LEGACY_DATA_NAMESPACE + ":speed";
    private static final String LINK_DIMENSION_KEY = LEGACY_DATA_NAMESPACE + ":link_dimension";
    private static final String LINK_POS_KEY = LEGACY_DATA_NAMESPACE + ":link_pos";

    /**
     * VANILLA is never stored: it only means "no custom data", and write turns it into a full
     * clear.
     */
    public static final int VANILLA = -1;
    public static final int NORMAL = 0;
    public static final int UP = 1;
    public static final int PAUSED = 2;
    public static final int DOWN = 3;
    public static final int LEFT = 4;
    public static final int RIGHT = 5;
    public static final int BACK = 6;
    public static final int MIN_SPEED = 1;
    public static final int MAX_SPEED = 5;

    private HopperSettings() {
    }

    public static boolean isConfigured(HopperBlockEntity hopper) {
        // 1 = byte tag
        return hopper.getPersistentData().m_128425_(MODE_KEY, 1);
    }

    public static int mode(HopperBlockEntity hopper) {
        if (!isConfigured(hopper)) {
            return VANILLA;
        }

        return sanitizeMode(hopper.getPersistentData().m_128445_(MODE_KEY));
    }

    public static int speed(HopperBlockEntity hopper) {
        if (!isConfigured(hopper)) {
            return MIN_SPEED;
        }

        // A configured hopper missing its speed byte reads 0 here, which sanitizeSpeed raises to
        // 1.
        return sanitizeSpeed(hopper.getPersistentData().m_128445_(SPEED_KEY));
    }

    public static void write(HopperBlockEntity hopper, int mode, int speed) {
        // Choosing VANILLA also wipes any link, since clear removes all four keys.
        if (mode == VANILLA) {
            clear(hopper);
            return;
        }

        CompoundTag data = hopper.getPersistentData();
        data.m_128344_(MODE_KEY, (byte) sanitizeMode(mode));
        data.m_128344_(SPEED_KEY, (byte) sanitizeSpeed(speed));
        hopper.m_6596_();
    }

    public static Optional<LinkTarget> linkTarget(HopperBlockEntity hopper) {
        CompoundTag data = hopper.getPersistentData();
        // 8 = string tag, 4 = long tag
        if (!data.m_128425_(LINK_DIMENSION_KEY, 8) || !data.m_128425_(LINK_POS_KEY, 4)) {
            return Optional.empty();
        }

        ResourceLocation dimensionId = ResourceLocation.m_135820_(data.m_128461_(LINK_DIMENSION_KEY));
        // A malformed stored dimension string fails to parse and yields no link rather than an
        // exception.
        if (dimensionId == null) {
            return Optional.empty();
        }

        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
        // The position is unpacked from the single long that writeLink packed.
        return Optional.of(new LinkTarget(dimension, BlockPos.m_122022_(data.m_128454_(LINK_POS_KEY))));
    }

    public static boolean hasLink(HopperBlockEntity hopper) {
        return linkTarget(hopper).isPresent();
    }

    public static void writeLink(HopperBlockEntity hopper, ResourceKey<Level> dimension, BlockPos targetPos) {
        // The transfer tick returns early unless the mode byte exists, so a link alone would be
        // ignored. The hopper is therefore first given NORMAL mode at the slowest speed.
        if (!isConfigured(hopper)) {
            write(hopper, NORMAL, MIN_SPEED);
        }

        CompoundTag data = hopper.getPersistentData();
        data.m_128359_(LINK_DIMENSION_KEY, dimension.m_135782_().toString());
        data.m_128356_(LINK_POS_KEY, targetPos.m_121878_());
        hopper.m_6596_();
    }

    public static void clearLink(HopperBlockEntity hopper) {
        CompoundTag data = hopper.getPersistentData();
        data.m_128473_(LINK_DIMENSION_KEY);
        data.m_128473_(LINK_POS_KEY);
        hopper.m_6596_();
    }

    public static void clear(HopperBlockEntity hopper) {
        CompoundTag data = hopper.getPersistentData();
        data.m_128473_(MODE_KEY);
        data.m_128473_(SPEED_KEY);
        data.m_128473_(LINK_DIMENSION_KEY);
        data.m_128473_(LINK_POS_KEY);
        hopper.m_6596_();
    }

    /**
     * Any value outside NORMAL..BACK becomes NORMAL, including VANILLA: 7 and -1 both give 0.
     */
    public static int sanitizeMode(int mode) {
        return mode >= NORMAL && mode <= BACK ? mode : NORMAL;
    }

    public static int sanitizeSpeed(int speed) {
        // Clamps into 1..5, so 0 becomes 1 and 9 becomes 5.
        return Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed));
    }

    public record LinkTarget(ResourceKey<Level> dimension, BlockPos pos) {
    }
}
