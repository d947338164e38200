// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

/**
 * Combining shapes just concatenates their boxes; the game merges them.
 */
public final class Shapes {
    private Shapes() {
    }

    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(List.of(new double[] {x1, y1, z1, x2, y2, z2}));
    }

    public static VoxelShape m_83040_() {
        return new VoxelShape(List.of());
    }

    public static VoxelShape m_83144_() {
        return m_83048_(0, 0, 0, 1, 1, 1);
    }

    public static VoxelShape m_83110_(VoxelShape first, VoxelShape second) {
        List<double[]> boxes = new ArrayList<>(first.boxes);
        boxes.addAll(second.boxes);
        return new VoxelShape(boxes);
    }
}
