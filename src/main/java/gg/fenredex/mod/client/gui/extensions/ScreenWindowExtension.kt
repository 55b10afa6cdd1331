package gg.fenredex.mod.client.gui.extensions

import dev.deftu.eventbus.on
import gg.essential.elementa.ElementaVersion
import gg.essential.elementa.UIComponent
import gg.essential.elementa.components.Window
import gg.essential.universal.UMatrixStack
import gg.essential.universal.UScreen
import gg.fenredex.mod.client.Mantle
import gg.fenredex.mod.client.events.KeyboardInputEvent
import gg.fenredex.mod.client.events.MouseAction
import gg.fenredex.mod.client.events.MouseInputEvent
import gg.fenredex.mod.client.events.RenderTickEvent
import gg.fenredex.mod.client.events.ScreenInitEvent
import net.minecraft.client.gui.screens.Screen

abstract class ScreenWindowExtension<S : Screen?>(
    private val clazz: Class<S>,
) {

    /**
     * Stays null until the first screen init event arrives.
     */
    private var previousScreenInternal: Screen? = null
    val previousScreen: Screen?
        get() = previousScreenInternal

    val window = Window(ElementaVersion.V5)

    /**
     * Registers the event listeners that drive the Window on the target screen
     */
    fun initialize() {
        beforeInitialize()

        Mantle.eventBus.on<ScreenInitEvent> {
            if (clazz.isInstance(it.screen)) {
                onScreenInit()
                // Runs after onScreenInit so the Window lays out any children added there against
                // the current screen size.
                window.onWindowResize()
            }
            // Updated for every screen init, matching or not, so previousScreen is the screen
            // opened before the current one took over.
            previousScreenInternal = it.screen
        }

        Mantle.eventBus.on<RenderTickEvent> {
            if (clazz.isInstance(UScreen.currentScreen)) {
                onRenderTick()
                // A new matrix stack each tick, so nothing drawn here inherits transforms from an
                // earlier frame.
                window.draw(UMatrixStack())
            }
        }

        Mantle.eventBus.on<MouseInputEvent> {
            if (clazz.isInstance(it.screen)) {
                when (it.action) {
                    MouseAction.PRESS -> window.mouseClick(it.x, it.y, it.button)
                    // Other mouse actions return early and never reach the cancel check below.
                    MouseAction.RELEASE -> window.mouseRelease()
                    else -> return@on
                }

                // Swallow the click when it lands on one of the Window's components
                if (window.children.any { child -> checkHoverState(child) }) it.isCancelled = true
            }
        }

        Mantle.eventBus.on<KeyboardInputEvent> {
            if (clazz.isInstance(UScreen.currentScreen))
                // Only the key code is forwarded; the typed character is always passed as the null
                // char.
                window.keyType('\u0000', it.code)
        }

        afterInitialize()
    }

    /**
     * Runs before the event listeners are registered.
     */
    open fun beforeInitialize() {

    }

    /**
     * Runs once the menu is created and before it renders. Used to initialize the Window children. (i.e. Adding components to the Window)
     */
    open fun onScreenInit() {

    }

    /**
     * Runs on render tick and before the UI is rendered to the screen. Used to allow for custom rendering
     */
    open fun onRenderTick() {

    }

    /**
     * Run once the init process is finished.
     */
    open fun afterInitialize() {

    }

    /**
     * Checks descendants before the component itself, so a hovered nested child also counts as a
     * hit.
     */
    private fun checkHoverState(component: UIComponent): Boolean {
        return component.children.any { checkHoverState(it) } || component.isHovered
    }

    companion object {
        /**
         * List of all ScreenWindowExtension instances that intercept the game
         */
        private val extensions = listOf(
            MainMenuExtension,
            PauseMenuExtension,
        )

        /**
         * Initializes all of the [extensions]
         */
        fun initialize() {
            // Registers listeners each time it runs; calling it twice makes every extension draw
            // and handle input twice.
            extensions.forEach { it.initialize() }
        }
    }
}
