/*
 * Declares the mod's Forge config spec, with a "limits" section holding the largest field side,
 * the crop positions handled per server tick and the largest player-to-field-center distance, and
 * a "feedback" section with one completion toggle. The static block builds every value and then
 * SPEC from the same builder, so SPEC covers all four entries.
 */
package com.zalvovo.mods.farmutilities;

import net.minecraftforge.common.ForgeConfigSpec;

public final class FarmConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.IntValue MAX_FIELD_SIDE;
    public static final ForgeConfigSpec.IntValue OPERATIONS_PER_TICK;
    public static final ForgeConfigSpec.DoubleValue MAX_ACTION_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue COMPLETION_FEEDBACK;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("limits");
        // Both values are clamped to their ranges (8 to 64 blocks per side, 1 to 128 positions per
        // tick), so a side of 32 allows at most 1024 cells.
        MAX_FIELD_SIDE = builder
                .comment("Maximum width and length of a selected field.")
                .defineInRange("max_field_side", 32, 8, 64);
        OPERATIONS_PER_TICK = builder
                .comment("Maximum crop positions processed per server tick.")
                .defineInRange("operations_per_tick", 24, 1, 128);
        MAX_ACTION_DISTANCE = builder
                .comment("Maximum distance from the player to the field center.")
                .defineInRange("max_action_distance", 48.0D, 8.0D, 96.0D);
        builder.pop();

        builder.push("feedback");
        COMPLETION_FEEDBACK = builder.define("completion_sound_and_particles", true);
        builder.pop();

        SPEC = builder.build();
    }

    private FarmConfig() {
    }
}
