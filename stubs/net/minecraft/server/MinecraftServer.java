// Stand-in for Minecraft's MinecraftServer (stubs/, not the real game): its levels, players, commands and the tick
// that posts Forge's server and level tick events; when it stops it saves each level's data and changed blocks and each
// player, which the next start in the same world folder reads back.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Path worldFolder;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final Map<java.util.UUID, Integer> ops = new java.util.HashMap<>();
    private int tickCount;

    public MinecraftServer(Path worldFolder, long seed) {
        this.worldFolder = worldFolder;
        this.seed = seed;
    }

    public ServerLevel addLevel(ResourceKey<Level> key, DimensionType type, List<BlockState> layers) {
        ServerLevel level = new ServerLevel(this, key, type, layers, levelFolder(key));
        levels.put(key, level);
        CompoundTag saved = NbtIo.readFile(levelFolder(key).resolve("blocks.dat"));
        if (saved != null) level.loadBlocks(saved);
        return level;
    }

    private Path levelFolder(ResourceKey<Level> key) { return worldFolder.resolve(key.m_135782_().m_135827_()).resolve(key.m_135782_().m_135815_()); }

    public Path worldFolder() { return worldFolder; }

    public void op(com.mojang.authlib.GameProfile profile, int level) { ops.put(profile.getId(), level); }

    public int opLevel(com.mojang.authlib.GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); }

    public long seed() { return seed; }

    public PlayerList m_6846_() { return playerList; }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    public Iterable<ServerLevel> m_129785_() { return levels.values(); }

    public Scoreboard m_129896_() { return scoreboard; }

    public Commands m_129892_() { return commands; }

    public RegistryAccess m_206579_() { return registryAccess; }

    public StructureTemplateManager m_236738_() { return structureManager; }

    public int m_129921_() { return tickCount; }

    /** One server tick, with Forge's START and END events around it and around each level's tick. */
    public void tick() {
        // There is no periodic autosave here; the game also saves all levels every 6000 ticks.
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Saves each level's saved data and changed blocks, and the players, as the server does when it stops. */
    public void stop() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().m_78151_();
            NbtIo.writeFile(levelFolder(level.m_46472_()).resolve("blocks.dat"), level.saveBlocks());
        }
        playerList.m_11302_();
    }
}
