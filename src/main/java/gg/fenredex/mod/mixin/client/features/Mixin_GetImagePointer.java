/*
 * Exposes NativeImage's private long field f_84964_ through getPointer.
 */
package gg.fenredex.mod.mixin.client.features;

import com.mojang.blaze3d.platform.NativeImage;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(NativeImage.class)
public interface Mixin_GetImagePointer {
    @Accessor("f_84964_")
    long getPointer();
}
