// Stand-in for Minecraft's Level (stubs/, not the real game): stores blocks over flat layers, block entities,
// entities, time, weather and light; no terrain generation, no rendering.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final DimensionType type;
    private final List<BlockState> layers;
    private final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    private final Long2IntOpenHashMap columnTop = new Long2IntOpenHashMap();
    private final Long2ObjectOpenHashMap<BlockEntity> blockEntities = new Long2ObjectOpenHashMap<>();
    private final Map<Long, BlockEntityTicker<BlockEntity>> tickers = new HashMap<>();
    private final LongOpenHashSet emitters = new LongOpenHashSet();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;
    /** What the host recorded of sounds, entity events and breaking progress, for a run to read. */
    public final List<String> sounds = new ArrayList<>();
    public final List<String> entityEvents = new ArrayList<>();
    public final Map<Integer, String> destroyProgress = new HashMap<>();

    protected Level(ResourceKey<Level> dimension, DimensionType type, List<BlockState> layers, boolean clientSide) {
        this.dimension = dimension;
        this.type = type;
        this.layers = List.copyOf(layers);
        this.f_46443_ = clientSide;
        this.columnTop.defaultReturnValue(Integer.MIN_VALUE);
    }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public DimensionType dimensionType() { return type; }

    public List<BlockState> layers() { return layers; }

    public abstract List<? extends Player> m_6907_();

    @Override public int m_141937_() { return type.minY(); }

    @Override public int m_151558_() { return type.minY() + type.height(); }

    public boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }

    private BlockState layerAt(int y) {
        int i = y - m_141937_();
        return i >= 0 && i < layers.size() ? layers.get(i) : Blocks.AIR.m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos.m_121878_());
        // Positions outside the build height fall to the layers or to plain air here; the game's
        // getBlockState gives void air for them.
        return s != null ? s : layerAt(pos.m_123342_());
    }

    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    /** setBlock: stores the state, replaces the block entity when the block changes. */
    @Override
    @SuppressWarnings("unchecked")
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are never read; the game uses them for neighbour updates and client sync and
        // also calls onRemove and onPlace on the blocks, none of which happens here.
        if (m_151570_(pos)) return false;
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        long key = pos.m_121878_();
        if (state == layerAt(pos.m_123342_())) blocks.remove(key); else blocks.put(key, state);
        long col = ChunkPos.asLong(pos.m_123341_(), pos.m_123343_());
        if (pos.m_123342_() > columnTop.get(col)) columnTop.put(col, pos.m_123342_());
        if (state.m_60791_() > 0) emitters.add(key); else emitters.remove(key);
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(key);
            tickers.remove(key);
            if (state.m_60734_() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(pos.m_7949_(), state);
                if (be != null) {
                    be.m_142339_(this);
                    blockEntities.put(key, be);
                    BlockEntityTicker<BlockEntity> t = eb.m_142354_(this, state, (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) be.m_58903_());
                    if (t != null) tickers.put(key, t);
                }
            }
        }
        return true;
    }

    /** removeBlock */
    @Override public boolean m_7471_(BlockPos pos, boolean moved) { return m_7731_(pos, Blocks.AIR.m_49966_(), 3); }

    /** destroyBlock */
    public boolean m_46961_(BlockPos pos, boolean drop) { return !m_8055_(pos).m_60795_() && m_7471_(pos, false); }

    @Override
    public int m_6924_(Heightmap.Types kind, int x, int z) {
        int layerTop = m_141937_() + layers.size() - 1;
        int start = Math.min(m_151558_() - 1, Math.max(columnTop.get(ChunkPos.asLong(x, z)), layerTop));
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = start; y >= m_141937_(); y--) {
            if (kind.counts(m_8055_(p.m_122178_(x, y, z)))) return y + 1;
        }
        return m_141937_();
    }

    /** The blocks that differ from the flat layers, for the save: a palette of states, then per block its position and palette index. */
    public CompoundTag saveBlocks() {
        ListTag palette = new ListTag();
        Map<BlockState, Integer> index = new HashMap<>();
        long[] positions = blocks.keySet().toLongArray();
        int[] states = new int[positions.length];
        for (int i = 0; i < positions.length; i++) {
            states[i] = index.computeIfAbsent(blocks.get(positions[i]), s -> {
                palette.add(NbtUtils.writeBlockState(s));
                return palette.size() - 1;
            });
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("palette", palette);
        tag.m_128388_("positions", positions);
        tag.m_128385_("states", states);
        return tag;
    }

    /** Sets back the blocks saveBlocks wrote. */
    public void loadBlocks(CompoundTag tag) {
        ListTag paletteTag = tag.m_128437_("palette", 10);
        List<BlockState> palette = new ArrayList<>();
        for (int i = 0; i < paletteTag.size(); i++) palette.add(NbtUtils.readBlockState(paletteTag.m_128728_(i)));
        long[] positions = tag.m_128467_("positions");
        int[] states = tag.m_128465_("states");
        for (int i = 0; i < positions.length; i++) m_7731_(BlockPos.m_122022_(positions[i]), palette.get(states[i]), 2);
    }

    /** Runs each block entity's ticker once. */
    protected void tickBlockEntities() {
        for (Map.Entry<Long, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity be = blockEntities.get((long) e.getKey());
            if (be != null) e.getValue().m_155252_(this, be.m_58899_(), m_8055_(be.m_58899_()), be);
        }
    }

    public long m_46467_() { return gameTime; }

    public long m_46468_() { return dayTime; }

    public void setDayTime(long time) { dayTime = time; }

    public boolean m_46471_() { return raining; }

    public boolean m_46470_() { return thundering; }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    /** How far the sky darkens: none by day, 11 at night. */
    public int skyDarken() {
        // Jumps between 0 and 11 by time of day alone, unlike the game, where darkening changes
        // gradually at dusk and dawn and grows with rain and thunder.
        long t = dayTime % 24000L;
        return t >= 13000L && t < 23000L ? 11 : 0;
    }

    /** isDay */
    public boolean m_46461_() { return type.hasSkylight() && skyDarken() < 4; }

    /** canSeeSky: nothing that stops light stands above. */
    public boolean m_45527_(BlockPos pos) {
        int top = Math.max(columnTop.get(ChunkPos.asLong(pos.m_123341_(), pos.m_123343_())), m_141937_() + layers.size() - 1);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = pos.m_123342_() + 1; y <= top; y++) {
            BlockState s = m_8055_(p.m_122178_(pos.m_123341_(), y, pos.m_123343_()));
            // Only solid blocks and leaves hide the sky here; the game checks for full sky light,
            // which any light-dimming block such as water also prevents.
            if (!s.m_60795_() && (s.m_60815_() || s.m_60734_().id().m_135815_().endsWith("_leaves"))) return false;
        }
        return true;
    }

    /** Block light: the brightest emitter, less one per block of distance. */
    public int blockLight(BlockPos pos) {
        int best = m_8055_(pos).m_60791_();
        for (long e : emitters) {
            BlockPos ep = BlockPos.m_122022_(e);
            // Counts Manhattan distance straight through blocks, where the game spreads block
            // light around opaque ones; an emitter of 14 three steps away gives 11 even behind a
            // wall.
            best = Math.max(best, m_8055_(ep).m_60791_() - ep.m_123333_(pos));
        }
        return Math.max(0, best);
    }

    /** getMaxLocalRawBrightness */
    public int m_46803_(BlockPos pos) {
        int sky = type.hasSkylight() && m_45527_(pos) ? 15 - skyDarken() : 0;
        return Math.max(sky, blockLight(pos));
    }

    /** isRainingAt */
    public boolean m_46758_(BlockPos pos) {
        // No biome check here; the game also needs the biome at the position to have rain rather
        // than snow or none.
        return raining && m_45527_(pos) && m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    /** noCollision: no block shape overlaps the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        // Only block shapes are tested; the game's noCollision also counts entities with hard
        // collision and the world border.
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_ - 1.0E-7);
        int y0 = (int) Math.floor(box.f_82289_) - 1, y1 = (int) Math.floor(box.f_82292_ - 1.0E-7);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            p.m_122178_(x, y, z);
            for (AABB b : m_8055_(p).m_60812_(this, p).m_83299_()) {
                if (b.m_82386_(x, y, z).m_82381_(box)) return false;
            }
        }
        return true;
    }

    public List<Entity> entities() { return entities; }

    public void addFreshEntity(Entity e) {
        entities.add(e);
        e.setLevel(this);
    }

    /** getEntity(id), among players and other entities */
    public Entity m_6815_(int id) {
        for (Player p : m_6907_()) if (p.m_19879_() == id) return p;
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    /** getNearestPlayer(entity, distance): any player, the entity itself included; distance < 0 means any distance. */
    public Player m_45930_(Entity entity, double distance) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || !p.m_6084_()) continue;
            double d = p.m_20275_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
            if ((distance < 0 || d < distance * distance) && d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    /** broadcastEntityEvent */
    public void m_7605_(Entity entity, byte event) { entityEvents.add(entity.m_19879_() + ":" + event); }

    /** destroyBlockProgress */
    public void m_6801_(int breakerId, BlockPos pos, int progress) { destroyProgress.put(breakerId, pos.m_123344_() + ":" + progress); }

    /** playSound(player, x, y, z, ...) */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Source, volume, pitch and the excluded player are dropped; only the sound's id and block
        // position are recorded.
        sounds.add(sound.m_11660_() + "@" + BlockPos.m_274561_(x, y, z).m_123344_());
    }

    /** playSound(player, pos, ...) */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        Vec3 c = Vec3.m_82512_(pos);
        m_6263_(except, c.f_82479_, c.f_82480_, c.f_82481_, sound, source, volume, pitch);
    }

    /** playLocalSound (client) */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        // Records even on a server level, where the game's playLocalSound does nothing.
        m_6263_(null, x, y, z, sound, source, volume, pitch);
    }

    @Override public RandomSource m_213780_() { return f_46441_; }
}
