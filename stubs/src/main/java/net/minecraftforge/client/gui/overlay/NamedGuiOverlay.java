// Stand-in for Forge 47 (host): plain, records instead of drawing.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** One HUD layer under its id. */
public record NamedGuiOverlay(ResourceLocation id) {
}
