// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> LAYERS = new HashMap<>();

    /** Forge's setter. */
    public static void setRenderLayer(Block block, RenderType type) {
        LAYERS.put(block, type);
    }

    /** Host: the layer a block is drawn in, null for the default solid one. */
    public static RenderType layer(Block block) {
        return LAYERS.get(block);
    }
}
