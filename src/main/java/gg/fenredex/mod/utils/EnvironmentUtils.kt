package gg.fenredex.mod.utils

import net.minecraftforge.fml.loading.FMLLoader

/**
 * Forge's flag for a development run (not a production launch).
 */
fun isDevelopmentEnvironment(): Boolean = !FMLLoader.isProduction()
