/*
 * Declares the client-only position settings for the mining checklist panel as two integer values
 * in a "mining_checklist" section, built once in the static initializer into SPEC; -1 means use
 * the default position.
 */
package com.zalvovo.mods.minionenhancements;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Client-only presentation preferences for the mining checklist overlay.
 */
public final class ClientConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue CHECKLIST_X;
    public static final ForgeConfigSpec.IntValue CHECKLIST_Y;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();

        builder.push("mining_checklist");

        // Values run from -1 to 10000; MiningAreaChecklistOverlay treats any negative value as the
        // default position and clamps the others to the current screen size.
        CHECKLIST_X = builder
                .comment("Horizontal checklist position. -1 uses the default right-side position.")
                .defineInRange("x", -1, -1, 10000);

        CHECKLIST_Y = builder
                .comment("Vertical checklist position. -1 uses the default top-side position.")
                .defineInRange("y", -1, -1, 10000);

        builder.pop();
        SPEC = builder.build();
    }

    private ClientConfig() {}
}
