// Stand-in for Mixin's @Redirect (org.spongepowered.asm.mixin.injection): annotation only (the stand-in host applies no mixins).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Redirect {
    String[] method() default {};

    At at();
}
