package gg.fenredex.mod.client.events

data class KeyboardInputEvent(val code: Int, val action: KeyboardAction, val modifiers: KeyboardModifiers)

data class KeyboardModifiers(val shift: Boolean, val ctrl: Boolean, val alt: Boolean)

/**
 * The ordinal is the GLFW action code: 0 release, 1 press, 2 repeat.
 */
enum class KeyboardAction {
    /**
     * Keep this order, since reordering breaks the mapping to GLFW codes.
     */
    RELEASE, PRESS, REPEAT
}
