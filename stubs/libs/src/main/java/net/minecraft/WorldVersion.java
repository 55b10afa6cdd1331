// Stand-in for Minecraft 1.17.1's WorldVersion (net.minecraft): only the version name.
package net.minecraft;

public interface WorldVersion {
    String getName();
}
