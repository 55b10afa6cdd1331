package gg.fenredex.mod.client.cosmetics

/**
 * Preview image URLs of a cosmetic; either size may be missing.
 */
data class CosmeticRenders(val small: String?, val large: String?)
