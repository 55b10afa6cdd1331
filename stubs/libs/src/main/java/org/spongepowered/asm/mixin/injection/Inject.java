// Stand-in for Mixin's @Inject (org.spongepowered.asm.mixin.injection): annotation only (the stand-in host applies no mixins).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at run time so the game can read it by reflection, whereas Mixin's own annotation is kept
 * in the class file only.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Inject {
    String[] method() default {};

    At[] at();

    boolean cancellable() default false;
}
