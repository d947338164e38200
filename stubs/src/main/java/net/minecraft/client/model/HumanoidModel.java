// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> {
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;

    public HumanoidModel(ModelPart root) {
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    public void m_8009_(boolean visible) {
        for (ModelPart part : parts()) part.f_104207_ = visible;
    }

    protected ModelPart[] parts() {
        return new ModelPart[] {f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_};
    }

    /** Records the model, where its origin lands, and how many parts are visible. */
    public void m_7695_(PoseStack pose, VertexConsumer consumer, int light, int overlay, float r, float g, float b, float a) {
        int visible = 0;
        for (ModelPart part : parts()) if (part.f_104207_) visible++;
        // Only where the pose puts the origin is recorded; part rotations and the r, g, b colour
        // are ignored, unlike Minecraft, which draws each visible part.
        org.joml.Vector3f origin = pose.transform(0, 0, 0);
        host.Recorder.record(String.format(java.util.Locale.ROOT, "model %s %s at (%.2f, %.2f, %.2f) parts=%d light=%X alpha=%.2f",
                getClass().getSimpleName(), consumer.renderType(), origin.x, origin.y, origin.z, visible, light, a));
    }
}
