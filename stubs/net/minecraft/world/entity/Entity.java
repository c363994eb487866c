// Stand-in for Minecraft's Entity (stubs/, not the real game): position, rotation, motion with block collision and
// step-up, flags, tags and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Position and motion sit in plain fields, and movement collides only with block shapes read
 * through the level; Minecraft's entity also collides with other entities and the world border,
 * and takes its size from the entity type.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    public boolean f_19862_;
    public boolean f_19863_;
    private boolean noGravity;
    private boolean invisible;
    private boolean silent;
    private boolean invulnerable;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean removed;
    private Pose pose = Pose.STANDING;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    public int f_19797_;
    public float f_19789_;
    private final RandomSource random = RandomSource.m_216327_();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() { return type; }

    public int m_19879_() { return id; }

    public UUID m_20148_() { return uuid; }

    public String m_20149_() { return uuid.toString(); }

    public Level m_9236_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public MinecraftServer m_20194_() { return level instanceof ServerLevel s ? s.m_7654_() : null; }

    public RandomSource m_217043_() { return random; }

    /**
     * A new set of sources is made on each call here; Minecraft hands back the level's shared set.
     */
    public DamageSources m_269291_() { return new DamageSources(); }

    /** tick */
    public void m_8119_() { f_19797_++; }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    public ChunkPos m_146902_() { return new ChunkPos(m_20183_()); }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float v) { yRot = v; }

    public void m_146926_(float v) { xRot = v; }

    /**
     * Here the head turn is the body turn, while Minecraft's base Entity gives 0.
     */
    public float m_6080_() { return yRot; }

    public void m_5616_(float v) {}

    public void m_5618_(float v) {}

    public Direction m_6350_() { return Direction.m_122364_(yRot); }

    /** getLookAngle */
    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot), yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /**
     * Width and height are fixed here for every type and pose, unlike Minecraft, which reads them
     * from the type's dimensions.
     */
    public float m_20205_() { return 0.6F; }

    /** getBbHeight */
    public float m_20206_() { return 1.8F; }

    /** getEyeHeight */
    public float m_20192_() { return m_20206_() * 0.85F; }

    public double m_20188_() { return y + m_20192_(); }

    /** getEyePosition(partialTick) */
    public Vec3 m_20299_(float partial) { return new Vec3(x, m_20188_(), z); }

    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity o) { return m_20275_(o.x, o.y, o.z); }

    public float m_20270_(Entity o) { return (float) Math.sqrt(m_20280_(o)); }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 v) { deltaMovement = v; }

    public void m_20334_(double vx, double vy, double vz) { m_20256_(new Vec3(vx, vy, vz)); }

    public boolean m_20096_() { return onGround; }

    public void m_6853_(boolean v) { onGround = v; }

    /** maxUpStep */
    public float m_274421_() { return 0.6F; }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean v) { noGravity = v; }

    public boolean m_20145_() { return invisible; }

    public void m_6842_(boolean v) { invisible = v; }

    public boolean m_20067_() { return silent; }

    public void m_20225_(boolean v) { silent = v; }

    public boolean m_20147_() { return invulnerable; }

    public void m_20331_(boolean v) { invulnerable = v; }

    public boolean m_6144_() { return shiftKeyDown; }

    public void m_20260_(boolean v) { shiftKeyDown = v; }

    public boolean m_20142_() { return sprinting; }

    public void m_6858_(boolean v) { sprinting = v; }

    public Pose m_20089_() { return pose; }

    public void m_20124_(Pose p) { pose = p; }

    public boolean m_5833_() { return false; }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    /** discard */
    public void m_146870_() { removed = true; }

    public void setRemoved(boolean v) { removed = v; }

    public Set<String> m_19880_() { return tags; }

    /**
     * There is no limit here; Minecraft refuses a new tag once an entity already holds 1024.
     */
    public boolean m_20049_(String tag) { return tags.add(tag); }

    public String m_6302_() { return uuid.toString(); }

    /** isInWaterRainOrBubble */
    public boolean m_20071_() { return level.m_46758_(m_20183_()) || level.m_46758_(BlockPos.m_274561_(x, y + m_20206_(), z)) || !level.m_8055_(m_20183_()).m_60819_().m_76178_(); }

    /** Forge: data kept with the entity across saves */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** move: slides the box through block shapes, stepping up to maxUpStep when on the ground. */
    public void m_6478_(MoverType type, Vec3 movement) {
        // The mover type is ignored here; Minecraft's move also limits piston pushes, slows
        // entities in blocks like cobwebs, stops sneaking players at edges and deals fall damage
        // on landing.
        Vec3 moved = collide(movement);
        m_6034_(x + moved.f_82479_, y + moved.f_82480_, z + moved.f_82481_);
        boolean xHit = !Mth_equal(movement.f_82479_, moved.f_82479_);
        boolean zHit = !Mth_equal(movement.f_82481_, moved.f_82481_);
        f_19862_ = xHit || zHit;
        f_19863_ = movement.f_82480_ != moved.f_82480_;
        onGround = f_19863_ && movement.f_82480_ < 0.0D;
        if (onGround) f_19789_ = 0.0F; else if (moved.f_82480_ < 0.0D) f_19789_ -= (float) moved.f_82480_;
        Vec3 v = deltaMovement;
        m_20334_(xHit ? 0.0D : v.f_82479_, f_19863_ ? 0.0D : v.f_82480_, zHit ? 0.0D : v.f_82481_);
    }

    private static boolean Mth_equal(double a, double b) { return Math.abs(a - b) < 1.0E-5; }

    private Vec3 collide(Vec3 movement) {
        AABB box = m_20191_();
        List<AABB> shapes = blockBoxes(box.m_82369_(movement).m_82400_(1.0));
        Vec3 result = collideBoundingBox(movement, box, shapes);
        boolean horizontalHit = movement.f_82479_ != result.f_82479_ || movement.f_82481_ != result.f_82481_;
        boolean grounded = onGround || movement.f_82480_ != result.f_82480_ && movement.f_82480_ < 0.0D;
        float step = m_274421_();
        if (step > 0 && grounded && horizontalHit) {
            List<AABB> stepShapes = blockBoxes(box.m_82369_(movement).m_82377_(1.0, step + 1.0, 1.0));
            Vec3 up = collideBoundingBox(new Vec3(0, step, 0), box, stepShapes);
            Vec3 across = collideBoundingBox(new Vec3(movement.f_82479_, 0, movement.f_82481_), box.m_82386_(0, up.f_82480_, 0), stepShapes);
            Vec3 stepped = across.m_82520_(0, up.f_82480_, 0);
            if (stepped.m_165925_() > result.m_165925_() + 1.0E-7) {
                Vec3 down = collideBoundingBox(new Vec3(0, -up.f_82480_ + movement.f_82480_, 0), box.m_82386_(stepped.f_82479_, stepped.f_82480_, stepped.f_82481_), stepShapes);
                return stepped.m_82549_(down);
            }
        }
        return result;
    }

    private List<AABB> blockBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int bx = (int) Math.floor(area.f_82288_); bx <= (int) Math.floor(area.f_82291_); bx++)
            for (int by = (int) Math.floor(area.f_82289_); by <= (int) Math.floor(area.f_82292_); by++)
                for (int bz = (int) Math.floor(area.f_82290_); bz <= (int) Math.floor(area.f_82293_); bz++) {
                    p.m_122178_(bx, by, bz);
                    for (AABB b : level.m_8055_(p).m_60812_(level, p).m_83299_()) out.add(b.m_82386_(bx, by, bz));
                }
        return out;
    }

    /** Moves along Y, then the larger of X and Z, then the other, stopping at each shape. */
    private static Vec3 collideBoundingBox(Vec3 m, AABB box, List<AABB> shapes) {
        double dy = axis(1, m.f_82480_, box, shapes);
        box = box.m_82386_(0, dy, 0);
        double dx, dz;
        if (Math.abs(m.f_82479_) >= Math.abs(m.f_82481_)) {
            dx = axis(0, m.f_82479_, box, shapes);
            box = box.m_82386_(dx, 0, 0);
            dz = axis(2, m.f_82481_, box, shapes);
        } else {
            dz = axis(2, m.f_82481_, box, shapes);
            box = box.m_82386_(0, 0, dz);
            dx = axis(0, m.f_82479_, box, shapes);
        }
        return new Vec3(dx, dy, dz);
    }

    private static double axis(int a, double d, AABB box, List<AABB> shapes) {
        if (Math.abs(d) < 1.0E-7) return 0.0D;
        for (AABB s : shapes) {
            double[] bMin = {box.f_82288_, box.f_82289_, box.f_82290_}, bMax = {box.f_82291_, box.f_82292_, box.f_82293_};
            double[] sMin = {s.f_82288_, s.f_82289_, s.f_82290_}, sMax = {s.f_82291_, s.f_82292_, s.f_82293_};
            boolean overlap = true;
            for (int o = 0; o < 3; o++) {
                if (o != a && !(bMax[o] - 1.0E-7 > sMin[o] && bMin[o] + 1.0E-7 < sMax[o])) overlap = false;
            }
            if (!overlap) continue;
            if (d > 0 && bMax[a] <= sMin[a] + 1.0E-7) d = Math.min(d, sMin[a] - bMax[a]);
            else if (d < 0 && bMin[a] >= sMax[a] - 1.0E-7) d = Math.max(d, sMax[a] - bMin[a]);
        }
        return d;
    }
}
