/*
 * Puts PresenceWarningScreen in front of a world load on the client, once per world name. Names
 * that have passed are kept in a set saved as presence_warnings.dat in the config directory, and
 * the static initializer loads that file when the class is first used. onWorldLoadAttempt runs the
 * load at once for a known name; otherwise it stores the load as pending and opens the warning
 * screen. Proceed records the name, saves the file and runs the load, while Cancel opens a new
 * TitleScreen. Every change to the set rewrites the whole file.
 */
package EltaVio.GroupID.presence.client;

import EltaVio.GroupID.presence.Presence;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

@Mod.EventBusSubscriber(modid = "presence", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class PresenceWorldLoadHandler {

    /**
     * World names that have passed the warning, shared by every method in the class.
     */
    private static final Set<String> warningShownWorlds = new HashSet<>();
    private static final String WARNINGS_FILE = "presence_warnings.dat";
    /**
     * Guards loadWarningsFile so a second call leaves the set as it is.
     */
    private static boolean initialized = false;
    private static String pendingWorldName = null;
    private static Runnable pendingWorldLoad = null;

    static {
        loadWarningsFile();
    }

    public static void onWorldLoadAttempt(String worldName, Runnable proceedAction) {
        if (warningShownWorlds.contains(worldName)) {
            proceedAction.run();
            return;
        }

        // Only one load is held at a time; a second call before either button is clicked replaces
        // both pending fields, and Proceed runs whichever load is pending when clicked.
        pendingWorldName = worldName;
        pendingWorldLoad = proceedAction;

        Minecraft.m_91087_().m_91152_(new PresenceWarningScreen(
                () -> {
                    // The name is recorded and saved before the load runs, so the warning is
                    // skipped next time even if the load throws.
                    markWorldWarningShown(worldName);
                    if (pendingWorldLoad != null) {
                        pendingWorldLoad.run();
                    }
                    pendingWorldName = null;
                    pendingWorldLoad = null;
                },
                () -> {
                    // Cancel drops the pending load without running it and records nothing, so the
                    // warning shows again next time.
                    Minecraft.m_91087_().m_91152_(new TitleScreen());
                    pendingWorldName = null;
                    pendingWorldLoad = null;
                }
        ));
    }

    public static void markWorldWarningShown(String worldName) {
        warningShownWorlds.add(worldName);
        saveWarningsFile();
    }

    public static boolean hasWarningBeenShown(String worldName) {
        return warningShownWorlds.contains(worldName);
    }

    private static void loadWarningsFile() {
        if (initialized) return;
        initialized = true;

        Path filePath = FMLPaths.CONFIGDIR.get().resolve(WARNINGS_FILE);
        // With no file, no world has passed and the set stays empty.
        if (!Files.exists(filePath)) return;

        try (BufferedReader reader = Files.newBufferedReader(filePath)) {
            String line;
            // One name per line, trimmed, with blank lines skipped; a read error is logged and
            // keeps whatever names were read before it.
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (!trimmed.isEmpty()) {
                    warningShownWorlds.add(trimmed);
                }
            }
        } catch (IOException e) {
            Presence.LOGGER.error("Failed to load presence warnings file", e);
        }
    }

    private static void saveWarningsFile() {
        Path filePath = FMLPaths.CONFIGDIR.get().resolve(WARNINGS_FILE);
        // Rewrites the whole file from the set in HashSet order; a write error is only logged,
        // which leaves the set in memory ahead of the file.
        try (BufferedWriter writer = Files.newBufferedWriter(filePath)) {
            for (String world : warningShownWorlds) {
                writer.write(world);
                writer.newLine();
            }
        } catch (IOException e) {
            Presence.LOGGER.error("Failed to save presence warnings file", e);
        }
    }

    /**
     * Removing the name makes the next onWorldLoadAttempt for it show the warning again.
     */
    public static void resetWarningForWorld(String worldName) {
        warningShownWorlds.remove(worldName);
        saveWarningsFile();
    }

    public static void resetAllWarnings() {
        warningShownWorlds.clear();
        saveWarningsFile();
    }
}
