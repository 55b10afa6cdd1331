package gg.fenredex.mod.client.statistics

/**
 * The kinds of statistics collected; the name is the key of the kind's list in the upload.
 */
enum class StatisticType {
    /**
     * Renaming a constant changes the key the server receives.
     */
    MINE, BUILD, PICKUP, DROP, PVP_KILL, PVE_KILL
}
