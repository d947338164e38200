// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client;

import org.joml.Quaternionf;
import org.joml.Vector3f;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The first-person camera at the player's eyes. */
public class Camera {
    private Vec3 position = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;

    /** Host: follows the entity's eyes and look. */
    public void setup(Entity entity) {
        position = new Vec3(entity.m_20185_(), entity.m_20186_() + 1.62, entity.m_20189_());
        yRot = entity.m_146908_();
        xRot = entity.m_146909_();
    }

    public Vec3 m_90583_() {
        return position;
    }

    /** Host: the view rotation the level is drawn with (pitch, then yaw turned half round). */
    public Quaternionf rotation() {
        return new Quaternionf().rotateX((float) Math.toRadians(xRot)).rotateY((float) Math.toRadians(yRot + 180.0F));
    }

    /** Host: the world position of a point given in view space. */
    public Vec3 toWorld(Vector3f view) {
        Vector3f world = rotation().conjugate().transform(new Vector3f(view));
        return new Vec3(world.x + position.f_82479_, world.y + position.f_82480_, world.z + position.f_82481_);
    }
}
