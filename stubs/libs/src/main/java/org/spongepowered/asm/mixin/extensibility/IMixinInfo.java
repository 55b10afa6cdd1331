// Stand-in for Mixin's IMixinInfo (org.spongepowered.asm.mixin.extensibility): describes a mixin being applied.
package org.spongepowered.asm.mixin.extensibility;

/**
 * Mixin's IMixinInfo has methods for the mixin's name, config and targets, but this one has none.
 */
public interface IMixinInfo {
}
