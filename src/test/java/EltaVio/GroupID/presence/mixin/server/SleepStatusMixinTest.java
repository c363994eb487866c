/*
 * Calls SleepStatusMixin's presence_filterSleepPlayers by reflection on a plain instance, passing
 * a list that holds the bot from ServerPlayerBotManager, a null and Dev. Only Dev must be kept,
 * and the list passed in must stay as it was. An empty list comes back as the same object and a
 * null argument as null.
 */
package EltaVio.GroupID.presence.mixin.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.server.Main;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selbelio.ServerPlayerBotManager;

/** No mixin is woven in the stand-in, so the filter SleepStatus.update would get is called as a method. */
class SleepStatusMixinTest {
    @TempDir
    static Path gameDir;

    @Test
    @SuppressWarnings("unchecked")
    void theFalsePlayerIsLeftOutOfTheSleepCount() throws Exception {
        System.setProperty("presence.gamedir", gameDir.toString());
        Main main = Main.start(m -> {});
        main.server().m_129783_().setDayTime(48000);
        main.run("tick 1");
        ServerPlayer bot = ServerPlayerBotManager.get(main.server());
        // getDeclaredMethod finds the method by its name and its List parameter whatever its
        // access, and setAccessible lets invoke call it.
        Method filter = SleepStatusMixin.class.getDeclaredMethod("presence_filterSleepPlayers", List.class);
        filter.setAccessible(true);
        SleepStatusMixin mixin = new SleepStatusMixin();

        // A mutable list, so a filter that removed entries in place would show in the next check.
        List<ServerPlayer> players = new ArrayList<>(Arrays.asList(bot, null, main.player()));
        assertEquals(List.of(main.player()), filter.invoke(mixin, players));
        assertEquals(Arrays.asList(bot, null, main.player()), players, "the level's own list is untouched");
        List<ServerPlayer> none = new ArrayList<>();
        // assertSame: an empty list comes back as the very same object.
        assertSame(none, filter.invoke(mixin, none));
        // The cast makes null the single argument; passed bare, it would be taken as a null
        // argument array.
        assertNull(filter.invoke(mixin, (Object) null));
    }
}
