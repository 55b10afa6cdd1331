package gg.fenredex.mod.client.cosmetics

/**
 * A cosmetic worn in one of a user's slots ("cape", "model1" or "model2").
 */
data class EquippedCosmetic(val slot: String, val cosmetic: BaseCosmetic)
