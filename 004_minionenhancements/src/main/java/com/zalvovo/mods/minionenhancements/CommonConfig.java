/*
 * Declares the shared gameplay settings for forward mining in one "forward_mining" section:
 * whether floor gaps are bridged, whether missing bridge blocks or torches pause the order, and
 * how far apart torches go. The static initializer defines every value on one builder and then
 * builds SPEC, so the section name becomes part of each key's path.
 */
package com.zalvovo.mods.minionenhancements;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Gameplay rules for forward mining, bridging and torch placement.
 */
public final class CommonConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue BRIDGE_GAPS;
    public static final ForgeConfigSpec.BooleanValue STOP_WITHOUT_SUPPORT;

    public static final ForgeConfigSpec.BooleanValue PLACE_TORCHES;
    public static final ForgeConfigSpec.IntValue TORCH_SPACING;
    public static final ForgeConfigSpec.BooleanValue STOP_WITHOUT_TORCHES;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        // Every value defined between push and pop is stored under this section name.
        builder.push("forward_mining");

        BRIDGE_GAPS = builder
                .comment("Bridge unsafe center-line floor gaps using disposable blocks from the assigned chest.")
                .define("bridge_gaps", true);

        STOP_WITHOUT_SUPPORT = builder
                .comment("Pause the order and notify the player if a required bridge block is unavailable.")
                .define("stop_without_support", true);

        PLACE_TORCHES = builder
                .comment("Place floor torches from the shared torch slot while mining ahead or building downward stairs.")
                .define("place_torches", true);

        // Spacing counts from one torch position to the next, so 8 puts torches at offsets 0, 8,
        // 16 with seven blocks between them; the range stops at 2, so torches can never be
        // adjacent.
        TORCH_SPACING = builder
                .comment("Distance between torch positions. Eight means seven empty blocks between torches.")
                .defineInRange("torch_spacing", 8, 2, 64);

        STOP_WITHOUT_TORCHES = builder
                .comment("Pause the order and notify the player when a scheduled torch cannot be supplied.")
                .define("stop_without_torches", true);

        builder.pop();
        SPEC = builder.build();
    }

    private CommonConfig() {}
}
