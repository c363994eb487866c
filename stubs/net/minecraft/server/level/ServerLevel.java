// Stand-in for Minecraft's ServerLevel (stubs/, not the real game): a server dimension with its players, saved data,
// chunk loading and tick (time, weather, block entities, entities, natural spawning, sleeping).
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.SleepStatus;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource;
    private final SleepStatus sleepStatus = new SleepStatus();
    private BlockPos sharedSpawn;
    public int particles;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, List<BlockState> layers, Path folder) {
        super(dimension, type, layers, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
        this.chunkSource = new ServerChunkCache(this, new ChunkGenerator(layers));
    }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }

    @Override public ServerLevel m_6018_() { return this; }

    @Override public List<ServerPlayer> m_6907_() { return players; }

    public void addPlayer(ServerPlayer p) {
        if (!players.contains(p)) players.add(p);
        p.setLevel(this);
    }

    public void removePlayer(ServerPlayer p) { players.remove(p); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    public StructureTemplateManager m_215082_() { return server.m_236738_(); }

    public RegistryAccess m_9598_() { return server.m_206579_(); }

    @Override public long m_7328_() { return server.seed(); }

    public ServerChunkCache m_7726_() { return chunkSource; }

    /** getChunk(x, z): loads it */
    public LevelChunk m_6325_(int cx, int cz) { return chunkSource.m_7587_(cx, cz, null, true); }

    public boolean isLoaded(BlockPos pos) { return chunkSource.isLoaded(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    /** getSharedSpawnPos: set, or the surface at 0,0 */
    public BlockPos m_220360_() {
        return sharedSpawn != null ? sharedSpawn : new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0);
    }

    /**
     * The angle is ignored and m_220361_ always gives 0, unlike the game, which keeps the angle.
     */
    public void m_8733_(BlockPos pos, float angle) { sharedSpawn = pos; }

    public float m_220361_() { return 0.0F; }

    /** setWeatherParameters(clearTime, rainTime, raining, thundering) */
    public void m_8606_(int clearTime, int rainTime, boolean raining, boolean thundering) { setWeather(raining, thundering); }

    /** sendParticles: counted, nothing is drawn */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Returns count; the game returns how many players the particles were sent to.
        particles += count;
        return count;
    }

    /** One server tick of this level: time, block entities, entities and players, then sleeping. */
    public void tick() {
        gameTime++;
        dayTime++;
        tickBlockEntities();
        for (Entity e : new ArrayList<>(entities)) e.m_8119_();
        for (ServerPlayer p : new ArrayList<>(players)) p.m_8119_();
        spawnMobs();
        sleepStatus.m_144007_(players);
        if (sleepStatus.areEnoughDeepSleeping(players)) {
            dayTime = dayTime + 24000L - dayTime % 24000L;
            for (ServerPlayer p : new ArrayList<>(players)) if (p.m_5803_()) p.m_6145_(false, false);
        }
    }

    /** Natural spawning, kept small: each tick one zombie is tried at a random standing spot in the dark (light 0) within
     *  8 blocks of each player, at the player's height, while fewer than 70 entities are about; as a server's spawner,
     *  it asks Forge's position check first, and a DENY refuses the spawn. */
    private void spawnMobs() {
        if (entities.size() >= 70) return;
        for (ServerPlayer p : new ArrayList<>(players)) {
            BlockPos at = p.m_20183_().m_7918_(f_46441_.m_188503_(17) - 8, 0, f_46441_.m_188503_(17) - 8);
            if (!m_8055_(at).m_60795_() || !m_8055_(at.m_7494_()).m_60795_() || !m_8055_(at.m_7495_()).m_60783_(this, at.m_7495_(), Direction.UP) || m_46803_(at) > 0) continue;
            Mob mob = new Mob(EntityType.ZOMBIE, this);
            mob.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, f_46441_.m_188501_() * 360.0F, 0.0F);
            MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob, this, mob.m_20185_(), mob.m_20186_(), mob.m_20189_());
            MinecraftForge.EVENT_BUS.post(check);
            if (check.getResult() != Event.Result.DENY) addFreshEntity(mob);
        }
    }

    public ChunkPos chunkAt(BlockPos pos) { return new ChunkPos(pos); }
}
