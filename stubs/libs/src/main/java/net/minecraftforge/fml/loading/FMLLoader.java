// Stand-in for Forge's FMLLoader (net.minecraftforge.fml.loading): whether this is a production (not dev) run.
package net.minecraftforge.fml.loading;

public class FMLLoader {
    /**
     * Always true here, whereas Forge reports false when run from a development environment.
     */
    private static volatile boolean production = true;

    public static boolean isProduction() {
        return production;
    }
}
