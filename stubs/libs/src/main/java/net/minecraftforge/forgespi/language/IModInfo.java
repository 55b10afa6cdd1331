// Stand-in for Forge's IModInfo (net.minecraftforge.forgespi.language): a loaded mod's id and version.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();

    /**
     * Gives the version as a String, whereas Forge's getVersion gives an ArtifactVersion.
     */
    String getVersion();
}
