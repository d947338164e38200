// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.model.geom;

public class ModelLayerLocation {
}
