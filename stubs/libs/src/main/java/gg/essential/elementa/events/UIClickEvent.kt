// Stand-in for Elementa's mouse click event (gg.essential.elementa.events).
package gg.essential.elementa.events

class UIClickEvent(val mouseButton: Int) {
    var propagationStopped = false
        private set

    /** No further listener, on this component or its ancestors, gets the click. */
    fun stopImmediatePropagation() {
        propagationStopped = true
    }
}
