// Stand-in for Minecraft 1.20.1 (host): plain, only what the mods call.
package net.minecraft.world.phys.shapes;

import java.util.List;

/** A list of boxes in block units (0..1). */
public class VoxelShape {
    final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = boxes;
    }

    /** The same boxes; the stand-in does not merge them. */
    public VoxelShape m_83296_() {
        return this;
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** Host: whether one box covers the whole face of the block on that side. */
    public boolean coversFace(net.minecraft.core.Direction direction) {
        int[] step = {direction.m_122429_(), direction.m_122430_(), direction.m_122431_()};
        for (double[] box : boxes) {
            boolean covers = true;
            for (int axis = 0; axis < 3; axis++) {
                if (step[axis] > 0) covers &= box[axis + 3] >= 1;
                else if (step[axis] < 0) covers &= box[axis] <= 0;
                else covers &= box[axis] <= 0 && box[axis + 3] >= 1;
            }
            if (covers) return true;
        }
        return false;
    }

    public String toString() {
        StringBuilder text = new StringBuilder("VoxelShape[");
        for (double[] box : boxes) text.append(java.util.Arrays.toString(box));
        return text.append(']').toString();
    }
}
