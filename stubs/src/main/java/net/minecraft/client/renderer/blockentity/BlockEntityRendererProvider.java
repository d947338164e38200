// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
    BlockEntityRenderer<T> create(Context context);

    class Context {
        /** Bakes a layer into a part tree; the stand-in knows the humanoid layers' parts. */
        public ModelPart m_173582_(ModelLayerLocation layer) {
            Map<String, ModelPart> parts = new LinkedHashMap<>();
            for (String name : new String[] {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg",
                    "left_sleeve", "right_sleeve", "left_pants", "right_pants"}) {
                parts.put(name, new ModelPart(Map.of()));
            }
            return new ModelPart(parts);
        }
    }
}
