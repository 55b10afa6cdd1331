// Stand-in for Forge's FMLClientSetupEvent (net.minecraftforge.fml.event.lifecycle): client setup on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's event offers enqueueWork for work on the main thread, but this one carries nothing.
 */
public class FMLClientSetupEvent extends Event {
}
