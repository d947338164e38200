/*
 * Writes both TOML files by hand, reloads them through the harness, and checks that the values
 * reach CommonConfig and the checklist overlay. The finally block deletes the files and reloads
 * again, so defaults return for any later test in the same booted host.
 */
package com.zalvovo.mods.minionenhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.zalvovo.mods.minionenhancements.client.MiningAreaChecklistOverlay;

import host.Configs;
import host.Host;
import net.minecraftforge.fml.config.ModConfig;

class ConfigTest {
    private static final Path COMMON = Path.of("config", "tobis_minion_enhancements-common.toml");
    private static final Path CLIENT = Path.of("config", "tobis_minion_enhancements-client.toml");

    @BeforeAll
    static void boot() {
        Host.boot();
    }

    @Test
    void bothConfigsComeFromTheirFiles() throws Exception {
        try {
            Files.writeString(COMMON, "[forward_mining]\nbridge_gaps = false\n");
            Files.writeString(CLIENT, "[mining_checklist]\nx = 12\ny = 34\n");
            Configs.load(ModConfig.Type.COMMON);
            Configs.load(ModConfig.Type.CLIENT);
            assertFalse(CommonConfig.BRIDGE_GAPS.get());
            // A stored position is returned as is: 12 whatever the screen width, here 427.
            assertEquals(12, MiningAreaChecklistOverlay.getX(427));
            assertEquals(34, MiningAreaChecklistOverlay.getY(240));
        } finally {
            Files.delete(COMMON);
            Files.delete(CLIENT);
            // Reloading after the delete is what restores the defaults checked below.
            Configs.load(ModConfig.Type.COMMON);
            Configs.load(ModConfig.Type.CLIENT);
        }
        // Without a stored x the checklist is right-aligned: 427 - 238 - 10 = 179, for a 238-wide
        // box and a 10-pixel margin.
        assertEquals(427 - 238 - 10, MiningAreaChecklistOverlay.getX(427));
    }
}
