// Stand-in for Forge's FMLPaths (stubs/, not the real Forge): the game directory and its config folder.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    /** The game directory is the working directory, or the system property presence.gamedir when set. */
    public Path get() {
        Path p = Path.of(System.getProperty("presence.gamedir", ".")).toAbsolutePath().normalize().resolve(relative);
        try {
            return Files.createDirectories(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
