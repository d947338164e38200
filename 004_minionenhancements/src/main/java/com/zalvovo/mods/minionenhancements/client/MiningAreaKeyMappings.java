/*
 * Declares the four client key mappings that the mining area selection reads, with defaults R
 * (reset), X (cancel), K (move checklist) and C (review), all in one controls category. register
 * adds them when the mod event bus fires the registration event.
 */
package com.zalvovo.mods.minionenhancements.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "tobis_minion_enhancements", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MiningAreaKeyMappings {
    public static final String CATEGORY = "key.categories.tobis_minion_enhancements";
    public static final KeyMapping RESET = new KeyMapping("key.tobis_minion_enhancements.reset_area", InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_R, CATEGORY);
    public static final KeyMapping CANCEL = new KeyMapping("key.tobis_minion_enhancements.cancel_area", InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_X, CATEGORY);
    public static final KeyMapping MOVE_CHECKLIST = new KeyMapping("key.tobis_minion_enhancements.move_checklist", InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_K, CATEGORY);
    public static final KeyMapping REVIEW_SELECTION = new KeyMapping("key.tobis_minion_enhancements.review_selection", InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_C, CATEGORY);

    private MiningAreaKeyMappings() {
    }

    @SubscribeEvent
    public static void register(RegisterKeyMappingsEvent event) {
        // These same static instances are the ones MiningAreaController polls each tick and names
        // in its messages.
        event.register(RESET);
        event.register(CANCEL);
        event.register(MOVE_CHECKLIST);
        event.register(REVIEW_SELECTION);
    }
}
