package gg.fenredex.mod.client.utils

/**
 * Implemented by the client players through Mixin_GameModeEntity.
 */
interface GameModeEntity {
    /**
     * Backticks let Kotlin declare the $ names that the mixin implements.
     */
    fun `mantle$getGameMode`(): UGameMode

    fun `mantle$isCreative`(): Boolean
}
