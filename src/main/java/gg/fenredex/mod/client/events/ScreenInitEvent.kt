package gg.fenredex.mod.client.events

import net.minecraft.client.gui.screens.Screen

/**
 * Posted after a screen has built its widgets.
 */
class ScreenInitEvent(val screen: Screen)
