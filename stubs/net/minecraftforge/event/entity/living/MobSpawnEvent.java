// Stand-in for Forge's MobSpawnEvent (stubs/, not the real Forge): a mob about to spawn; a DENY result refuses it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;

public class MobSpawnEvent extends LivingEvent {
    private final ServerLevelAccessor level;
    private final double x;
    private final double y;
    private final double z;

    public MobSpawnEvent(Mob mob, ServerLevelAccessor level, double x, double y, double z) {
        super(mob);
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public Mob getEntity() { return (Mob) super.getEntity(); }

    public ServerLevelAccessor getLevel() { return level; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public static class PositionCheck extends MobSpawnEvent {
        /**
         * Takes no spawn type or spawner, unlike Forge's PositionCheck, which takes both and
         * carries a result.
         */
        public PositionCheck(Mob mob, ServerLevelAccessor level, double x, double y, double z) { super(mob, level, x, y, z); }
    }
}
