package gg.fenredex.mod.client.events

/**
 * The ordinal is the GLFW action code, as Mixin_MouseInputEvent indexes it.
 */
enum class MouseAction {
    /**
     * Keep this order, so the ordinals stay 0, 1 and 2.
     */
    RELEASE, PRESS, REPEAT
}
