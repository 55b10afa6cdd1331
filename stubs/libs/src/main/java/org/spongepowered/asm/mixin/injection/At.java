// Stand-in for Mixin's @At (org.spongepowered.asm.mixin.injection): annotation only (the stand-in host applies no mixins).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface At {
    enum Shift {
        NONE,
        BEFORE,
        AFTER
    }

    /** Injection point kind: "HEAD", "RETURN", "TAIL", "INVOKE", ... */
    String value();

    String target() default "";

    int ordinal() default -1;

    Shift shift() default Shift.NONE;
}
