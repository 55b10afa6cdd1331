/*
 * The two input kinds a KeyBind's type can name.
 */
package gg.fenredex.mod.client.keybindings

enum class KeyBindType {
    KEYBOARD,
    MOUSE
}
