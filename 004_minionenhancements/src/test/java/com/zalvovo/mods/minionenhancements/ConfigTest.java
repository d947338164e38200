package com.zalvovo.mods.minionenhancements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
    void bothConfigsComeFromTheirFilesWithValuesKeptInRange() throws Exception {
        assertTrue(Files.readString(COMMON).contains("torch_spacing = 8"));
        try {
            Files.writeString(COMMON, "[forward_mining]\nbridge_gaps = false\ntorch_spacing = 100\n");
            Files.writeString(CLIENT, "[mining_checklist]\nx = 12\ny = 34\n");
            Configs.load(ModConfig.Type.COMMON);
            Configs.load(ModConfig.Type.CLIENT);
            assertFalse(CommonConfig.BRIDGE_GAPS.get());
            assertEquals(64, CommonConfig.TORCH_SPACING.get());
            assertTrue(CommonConfig.STOP_WITHOUT_TORCHES.get());
            assertEquals(12, MiningAreaChecklistOverlay.getX(427));
            assertEquals(34, MiningAreaChecklistOverlay.getY(240));
        } finally {
            Files.delete(COMMON);
            Files.delete(CLIENT);
            Configs.load(ModConfig.Type.COMMON);
            Configs.load(ModConfig.Type.CLIENT);
        }
        assertEquals(8, CommonConfig.TORCH_SPACING.get());
        assertEquals(427 - 238 - 10, MiningAreaChecklistOverlay.getX(427));
    }
}
