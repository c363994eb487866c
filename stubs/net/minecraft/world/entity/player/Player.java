// Stand-in for Minecraft's Player (stubs/, not the real game): profile, inventory with hands, abilities, food,
// messages and sleeping in a bed through Forge's sleep and wake events.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;

/**
 * Messages, drops and sleep are only recorded here: no packet is sent, and a bed is refused only
 * by Forge listeners, with no check of time, distance or nearby monsters.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private ItemStack offhand = ItemStack.f_41583_;
    public final AbstractContainerMenu f_36095_ = new AbstractContainerMenu();
    public AbstractContainerMenu f_36096_ = f_36095_;
    private BlockPos sleepingPos;
    private int sleepCounter;
    /** Messages the player got, and stacks dropped, for a run to read. */
    public final List<String> messages = new ArrayList<>();
    public final List<ItemStack> dropped = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile m_36316_() { return gameProfile; }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    /** onUpdateAbilities */
    public void m_6885_() {}

    public FoodData m_36324_() { return foodData; }

    @Override public String m_6302_() { return gameProfile.getName(); }

    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    /** sendSystemMessage */
    public void m_213846_(Component message) { messages.add(message.getString()); }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return inventory.m_36056_();
        if (slot == EquipmentSlot.OFFHAND) return offhand;
        return super.m_6844_(slot);
    }

    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.m_6836_(inventory.f_35977_, stack);
        else if (slot == EquipmentSlot.OFFHAND) offhand = stack;
        else super.m_8061_(slot, stack);
    }

    /** addItem */
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    /** drop */
    public Object m_36176_(ItemStack stack, boolean traceItem) {
        // Minecraft spawns an item entity and returns it; here the stack is only listed and null
        // comes back.
        dropped.add(stack);
        return null;
    }

    /** getDestroySpeed: the held tool's speed */
    public float m_36281_(BlockState state) { return m_21205_().m_41720_().m_8102_(m_21205_(), state); }

    /**
     * Only crouching and sleeping change the size here; Minecraft also shrinks a swimming, gliding
     * or spin-attacking player to 0.6 high with eyes at 0.4.
     */
    @Override public float m_20206_() { return m_20089_() == Pose.CROUCHING ? 1.5F : m_20089_() == Pose.SLEEPING ? 0.2F : 1.8F; }

    @Override public float m_20192_() { return m_20089_() == Pose.CROUCHING ? 1.27F : m_20089_() == Pose.SLEEPING ? 0.2F : 1.62F; }

    public boolean m_5803_() { return sleepingPos != null; }

    public int m_36318_() { return sleepCounter; }

    /** Lies down in the bed at pos unless a sleep listener sets a problem; true when asleep. */
    public boolean sleepInBed(BlockPos pos) {
        PlayerSleepInBedEvent event = new PlayerSleepInBedEvent(this, java.util.Optional.of(pos));
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResultStatus() != null) {
            messages.add("bed: " + event.getResultStatus().name());
            return false;
        }
        sleepingPos = pos;
        sleepCounter = 0;
        m_20124_(Pose.SLEEPING);
        return true;
    }

    /** stopSleepInBed(wakeImmediately, updateLevel) */
    public void m_6145_(boolean wakeImmediately, boolean updateLevel) {
        if (sleepingPos == null) return;
        MinecraftForge.EVENT_BUS.post(new PlayerWakeUpEvent(this, wakeImmediately, updateLevel));
        sleepingPos = null;
        sleepCounter = wakeImmediately ? 0 : 100;
        m_20124_(Pose.STANDING);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (sleepingPos != null && sleepCounter < 100) sleepCounter++;
    }

    public enum BedSleepingProblem {
        NOT_POSSIBLE_HERE, NOT_POSSIBLE_NOW, TOO_FAR_AWAY, OBSTRUCTED, OTHER_PROBLEM, NOT_SAFE
    }
}
