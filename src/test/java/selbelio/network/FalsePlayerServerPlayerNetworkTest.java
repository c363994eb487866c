/*
 * Sends the FalsePlayer's sound packets from the server and checks what the client in the same
 * process plays. Packets Dev's connection sends are counted from its sent list, and the client
 * acts on them only when clientTick runs. The chase scream is checked as a sound that moves with
 * the bot, fades with distance and stops when the bot hides. The spawn and despawn sounds are
 * checked as one-off world sounds.
 */
package selbelio.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import selbelio.ServerPlayerBotManager;

/** The FalsePlayer's sounds, from the server's channel to the client of the same process. */
class FalsePlayerServerPlayerNetworkTest {
    @TempDir
    static Path gameDir;
    static Main main;
    static ServerLevel overworld;
    static ServerPlayer dev;
    static Minecraft mc;

    @BeforeAll
    static void start() {
        System.setProperty("presence.gamedir", gameDir.toString());
        main = Main.start(m -> {});
        overworld = main.server().m_129783_();
        dev = main.player();
        dev.m_20331_(true);
        mc = Minecraft.m_91087_();
    }

    static List<SoundInstance> playing() { return mc.m_91106_().playing(); }

    @Test
    void theChaseScreamFollowsTheBotAndStopsWhenItHides() {
        main.run("/presence falseplayer tooclosechase");
        main.run("tick 1");
        ServerPlayer bot = ServerPlayerBotManager.get(main.server());
        // The tick lets the client handle the chase-start packet, and the scream must be the only
        // sound playing.
        assertEquals(1, playing().size());
        AbstractSoundInstance scream = (AbstractSoundInstance) playing().get(0);
        assertEquals(new ResourceLocation("presence", "corrupt_scream"), scream.m_7904_());
        main.run("tick 5");
        assertEquals(bot.m_20185_(), scream.m_7772_(), 1e-9);
        assertEquals(bot.m_20189_(), scream.m_7778_(), 1e-9);
        // Volume falls off linearly with distance: at 6 blocks it is 1 - 6/15 = 0.6.
        assertEquals(1.0 - Math.sqrt(bot.m_20280_(dev)) / 15.0, scream.m_7769_(), 1e-4, "fades with distance");
        main.run("/presence falseplayer despawn");
        // The despawn only queues the stop, so the scream keeps playing until the client ticks.
        assertEquals(1, playing().size(), "the stop waits for the client's next tick");
        main.run("tick 1");
        assertEquals(List.of(), playing());
    }

    @Test
    void eachPacketGoesThroughItsBytesToTheClientHandler() {
        main.run("/presence falseplayer spawn");
        ServerPlayer bot = ServerPlayerBotManager.get(main.server());
        bot.m_8999_(overworld, dev.m_20185_() + 4, dev.m_20186_(), dev.m_20189_(), 0, 0);
        // This tick lets the client handle what the spawn already queued. The count taken next
        // then covers only the sends below.
        mc.clientTick();
        int sent = dev.f_8906_.f_9742_.sent.size();
        FalsePlayerServerPlayerNetwork.sendStartChaseSound(dev, bot);
        FalsePlayerServerPlayerNetwork.sendStartChaseSound(dev, bot);
        FalsePlayerServerPlayerNetwork.sendPlaySpawnSound(dev, dev.m_20185_() + 3, dev.m_20186_(), dev.m_20189_());
        FalsePlayerServerPlayerNetwork.sendPlaySpawnSound(dev, dev.m_20185_() + 20, dev.m_20186_(), dev.m_20189_());
        FalsePlayerServerPlayerNetwork.sendPlayDespawnSound(dev, dev.m_20185_(), dev.m_20186_(), dev.m_20189_() - 6);
        List<?> payloads = dev.f_8906_.f_9742_.sent.subList(sent, dev.f_8906_.f_9742_.sent.size());
        // Each entry is channel id and payload length. Chase starts use id 0 with 4 bytes, spawn
        // sounds id 2 and despawn id 3 with 24 bytes each.
        assertEquals(List.of("0:4", "0:4", "2:24", "2:24", "3:24"), payloads.stream()
                .map(p -> ((SimpleChannel.Payload) p).id() + ":" + ((SimpleChannel.Payload) p).data().length).toList());
        assertEquals(List.of(), playing(), "handled on the client's next tick");
        // The world's sound record is cleared so only sounds from the next client tick are
        // compared.
        mc.f_91073_.sounds.clear();

        mc.clientTick();
        assertEquals(1, playing().size(), "a second start for the same bot is ignored");
        // Only two world sounds are recorded, because the spawn sound sent 20 blocks from Dev is
        // dropped.
        assertEquals(List.of("minecraft:ambient.cave@3, -60, 0", "minecraft:entity.enderman.teleport@0, -60, -6"), mc.f_91073_.sounds,
                "the spawn sound 20 blocks off is not heard");

        // After a stop the same bot may start the scream again, unlike the duplicate start above.
        FalsePlayerServerPlayerNetwork.sendStopChaseSound(dev, bot);
        mc.clientTick();
        assertEquals(List.of(), playing());
        FalsePlayerServerPlayerNetwork.sendStartChaseSound(dev, bot);
        mc.clientTick();
        assertEquals(1, playing().size(), "a stopped scream can start again");
    }
}
