/*
 * Two listeners go on the mod event bus as soon as Forge builds the mod. Client setup starts
 * Mantle, and the add-layers event adds a CosmeticLayer to each player renderer that Forge offers.
 */
package gg.fenredex.mod

import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.cosmetics.CosmeticLayer
import net.minecraft.client.player.AbstractClientPlayer
import net.minecraft.client.renderer.entity.player.PlayerRenderer
import net.minecraftforge.client.event.EntityRenderersEvent
import net.minecraftforge.fml.common.Mod
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext

/**
 * The mod's entry point: Forge constructs it, then Mantle starts on client setup.
 */
@Mod(MantleConstants.ID)
class MantleMod {
    init {
        FMLJavaModLoadingContext.get().modEventBus.addListener(::onClientSetup)
        FMLJavaModLoadingContext.get().modEventBus.addListener(::onAddLayers)
    }

    private fun onClientSetup(event: FMLClientSetupEvent) {
        Mantle.initialize()
    }

    // Every player skin model gets the cosmetics layer.
    private fun onAddLayers(event: EntityRenderersEvent.AddLayers) {
        for (skin in event.skins) {
            // A skin name whose renderer is missing or is not a PlayerRenderer gives null, so it
            // is skipped.
            val renderer = event.getSkin<PlayerRenderer>(skin) ?: continue
            renderer.m_115326_(CosmeticLayer<AbstractClientPlayer>(renderer))
        }
    }
}
