/*
 * Acts as the mixin config plugin. When its config loads, it registers bundled DER root
 * certificates through SslLoader, then decides which mixin classes to apply. Only the framerate
 * mixin is conditional, and it is left out when hasEssential() returns true. Every target is
 * accepted unchanged, and the remaining hooks do nothing.
 */
package gg.fenredex.mod

import gg.fenredex.mod.ssl.SslLoader
import gg.fenredex.mod.utils.hasEssential
import org.objectweb.asm.tree.ClassNode
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin
import org.spongepowered.asm.mixin.extensibility.IMixinInfo

class MantleMixinPlugin: IMixinConfigPlugin {
    // Registers the bundled root certificates
    override fun onLoad(mixinPackage: String) {
        val path = "/assets/mantle/ssl"

        // Each path is resolved relative to the shared ssl asset folder. All certificates are
        // loaded before finish is called.
        SslLoader.load("$path/amazon-root-ca-1.der")
        SslLoader.load("$path/baltimore-cybertrust-root.der")
        SslLoader.load("$path/d-trust-root-class-3-ca-2-2009.der")
        SslLoader.load("$path/digicert-global-root-ca.der")
        SslLoader.load("$path/digicert-global-root-g2.der")
        SslLoader.load("$path/gts-root-r1.der")
        SslLoader.load("$path/isrgrootx1.der")
        SslLoader.load("$path/lets-encrypt-r3.der")
        SslLoader.load("$path/microsoft-ecc-root-ca-2017.der")
        SslLoader.load("$path/microsoft-rsa-root-ca-2017.der")

        // Called once, after every load call, so it sees the full set.
        SslLoader.finish()
    }

    override fun acceptTargets(myTargets: MutableSet<String>, otherTargets: MutableSet<String>) {

    }

    /**
     * Builds a fresh list on each call. Names are relative to the mixin package passed to onLoad.
     */
    override fun getMixins(): MutableList<String> {
        val mixins = mutableListOf<String>()

        if (!hasEssential()) {
            mixins.add("client.features.Mixin_IncreaseScreenFramerate")
        }

        mixins.add("client.features.Mixin_AllowTransparentCapes")

        mixins.add("client.events.Mixin_ItemDropEvent")
        mixins.add("client.events.Mixin_EnderDragonEntityKillEvent")
        mixins.add("client.events.Mixin_KeyBindingItemDropEvent")
        mixins.add("client.events.Mixin_KeyboardInputEvent")
        mixins.add("client.events.Mixin_MouseInputEvent")

        mixins.add("client.features.Mixin_GetEntityHealth")
        mixins.add("client.features.Mixin_GetImagePointer")

        return mixins
    }

    /**
     * No per-target filtering happens here; the list from getMixins alone decides what applies.
     */
    override fun shouldApplyMixin(targetClassName: String, mixinClassName: String): Boolean {
        return true
    }

    /**
     * Returning null supplies no refmap override.
     */
    override fun getRefMapperConfig(): Nothing? {
        return null
    }

    override fun preApply(targetClassName: String, targetClass: ClassNode, mixinClassName: String, mixinInfo: IMixinInfo) {
    }

    override fun postApply(targetClassName: String, targetClass: ClassNode, mixinClassName: String, mixinInfo: IMixinInfo) {
    }
}
