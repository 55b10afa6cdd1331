// Stand-in for Minecraft 1.17.1's PlayerModel (net.minecraft.client.model): the body parts cosmetics attach to,
// at their standing pivots.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    /** head */
    public final ModelPart f_102808_ = new ModelPart(0.0F, 0.0F, 0.0F);
    /** body */
    public final ModelPart f_102810_ = new ModelPart(0.0F, 0.0F, 0.0F);
    /** rightArm */
    public final ModelPart f_102811_;
    /** leftArm */
    public final ModelPart f_102812_;
    /** rightLeg */
    public final ModelPart f_102813_ = new ModelPart(-1.9F, 12.0F, 0.0F);
    /** leftLeg */
    public final ModelPart f_102814_ = new ModelPart(1.9F, 12.0F, 0.0F);

    /** slim: the thinner-armed skin model. */
    public PlayerModel(boolean slim) {
        float armY = slim ? 2.5F : 2.0F;
        f_102811_ = new ModelPart(-5.0F, armY, 0.0F);
        f_102812_ = new ModelPart(5.0F, armY, 0.0F);
    }
}
