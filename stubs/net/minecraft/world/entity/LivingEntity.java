// Stand-in for Minecraft's LivingEntity (stubs/, not the real game): health and damage through Forge's living events,
// hands, head and body turn, swinging, item use, line of sight and walking (travel).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Damage reaches health with no armour, effects or enchantments taken off, and any hit during the
 * first half of the 20-tick immunity is refused, where Minecraft lets a bigger hit deal the
 * difference.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public int f_20919_;
    public int f_19802_;
    private float yHeadRot;
    private float yBodyRot;
    private InteractionHand usingHand;
    private int useItemRemaining;
    /** Swings and hurts seen, for a run to read. */
    public int swings;
    public InteractionHand lastSwingHand;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    /**
     * Any attribute is made on first ask with its default value, whereas Minecraft gives null for
     * attributes the type doesn't have.
     */
    public AttributeInstance m_21051_(Attribute a) { return attributes.computeIfAbsent(a, AttributeInstance::new); }

    public float m_21223_() { return health; }

    public void m_21153_(float h) { health = Mth.m_14036_(h, 0.0F, m_21233_()); }

    public float m_21233_() { return (float) m_21051_(Attributes.f_22276_).m_22135_(); }

    public boolean m_21224_() { return health <= 0.0F; }

    @Override public boolean m_6084_() { return super.m_6084_() && !m_21224_(); }

    /** hurt: Forge's attack, hurt, damage and death events, each honouring a cancel. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_20147_() || m_21224_()) return false;
        if (f_19802_ > 10) return false;
        f_19802_ = 20;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage)) return false;
        m_21153_(health - damage.getAmount());
        if (m_21224_() && MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return true;
        return true;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        // Death time only counts up here; Minecraft removes the entity once it reaches 20.
        if (m_21224_()) f_20919_++;
        // Running out only stops the use here; Minecraft finishes it, so food is never eaten in
        // this stub.
        if (usingHand != null && --useItemRemaining <= 0) m_5810_();
    }

    public float m_6080_() { return yHeadRot; }

    public void m_5616_(float v) { yHeadRot = v; }

    public float bodyRot() { return yBodyRot; }

    public void m_5618_(float v) { yBodyRot = v; }

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }

    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }

    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }

    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); }

    /** swing(hand, updateSelf): records the swing and tells the level (as the game's animate packet would). */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        swings++;
        lastSwingHand = hand;
        m_9236_().m_7605_(this, (byte) (hand == InteractionHand.MAIN_HAND ? 0 : 3));
    }

    /** startUsingItem: holds the hand's item in use for its use duration, unless already using one */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || usingHand != null) return;
        usingHand = hand;
        useItemRemaining = stack.m_41720_().m_8105_(stack);
    }

    public boolean m_6117_() { return usingHand != null; }

    public InteractionHand m_7655_() { return usingHand; }

    public void m_5810_() { usingHand = null; }

    /** hasLineOfSight: no collision shape between the two eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        if (to.m_82554_(from) > 128.0D) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    /** travel: accelerates along the input turned by yRot, moves with collision, then applies ground or air friction. */
    public void m_7023_(Vec3 input) {
        // There is no gravity, fluid or flight handling, and ground friction is always 0.6;
        // Minecraft takes slipperiness from the block below.
        float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
        float speed = (float) m_21051_(Attributes.f_22279_).m_22135_() * (m_20142_() ? 1.3F : 1.0F);
        float accel = m_20096_() ? speed * (0.21600002F / (friction * friction * friction)) : (m_20142_() ? 0.026F : 0.02F);
        double len = input.m_82556_();
        if (len > 1.0E-7) {
            Vec3 v = (len > 1.0 ? input.m_82541_() : input).m_82490_(accel);
            float sin = Mth.m_14031_(m_146908_() * ((float) Math.PI / 180F));
            float cos = Mth.m_14089_(m_146908_() * ((float) Math.PI / 180F));
            m_20256_(m_20184_().m_82520_(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin));
        }
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 d = m_20184_();
        m_20334_(d.f_82479_ * friction, d.f_82480_, d.f_82481_ * friction);
    }
}
