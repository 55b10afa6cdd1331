// Stand-in for Forge's FMLJavaModLoadingContext (net.minecraftforge.fml.javafmlmod): gives a mod its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    /**
     * One context and one mod bus serve every mod here, whereas Forge gives each mod being loaded
     * its own.
     */
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    private final IEventBus modEventBus = new EventBus();

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    /** The bus of lifecycle events (client setup, renderer layers); the stand-in game posts them there. */
    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
