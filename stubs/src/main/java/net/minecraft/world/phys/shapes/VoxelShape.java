// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.phys.shapes;

import java.util.List;

/** A list of boxes in block units (0..1). */
public class VoxelShape {
    final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = boxes;
    }

    public String toString() {
        StringBuilder text = new StringBuilder("VoxelShape[");
        for (double[] box : boxes) text.append(java.util.Arrays.toString(box));
        return text.append(']').toString();
    }
}
