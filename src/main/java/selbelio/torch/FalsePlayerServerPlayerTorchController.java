package selbelio.torch;

import EltaVio.GroupID.presence.Config;
import EltaVio.GroupID.presence.Presence;
import EltaVio.GroupID.presence.world.block.DynamicLightBlock;
import EltaVio.GroupID.presence.world.block.entity.DynamicLightBlockEntity;

import com.mojang.datafixers.util.Pair;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Server-side torch logic for FalsePlayer bots.
 *
 * <p><b>What this controller enforces</b></p>
 * The bot should be holding a torch ONLY when it is dark "enough" to benefit from light.
 * Specifically:
 * <ul>
 *   <li>Daytime + outdoor (bright sky) => remove torch and restore the original offhand item.</li>
 *   <li>Cave / night, when dark and no strong light source is nearby => ensure a torch is in the offhand and
 *   provide a temporary dynamic light source.</li>
 * </ul>
 *
 * <p><b>Particles</b></p>
 * {@link #tickTorchParticles(ServerPlayer, boolean)} can periodically spawn particles near the torch position.
 *
 * <p><b>Client/server sync</b></p>
 * We keep the player's inventory in sync and explicitly
 * broadcast a {@link ClientboundSetEquipmentPacket} for the offhand slot.
 */
public final class FalsePlayerServerPlayerTorchController {

    private FalsePlayerServerPlayerTorchController() {}

    private static final Logger LOGGER = LogManager.getLogger();
    private static boolean TICK_LOGGED = false;

    /**
     * Flicker frequency in Hz.
     */
    private static final float FLICKER_HZ = 9.0f;

    /**
     * Persistent NBT keys stored in the fake player's {@link ServerPlayer#getPersistentData()} root.
     */
    private static final String NBT_ROOT = "presence:false_player_torch";

    /**
     * True if we replaced the offhand item with a torch.
     */
    private static final String NBT_REPLACED = "replacedOffhand";

    /**
     * Serialized ItemStack copy of the original offhand item (only stored if {@link #NBT_REPLACED} is true).
     */
    private static final String NBT_PREV_OFFHAND = "prevOffhand";

    /**
     * Block position of the currently placed dynamic light block (if any).
     */
    private static final String NBT_LIGHT_POS = "lightPos";

    /**
     * Game time (tick) of the last light update (used for light update interval throttling).
     */
    private static final String NBT_LAST_UPDATE_TICK = "lastUpdateTick";

    /**
     * The last light level we applied to {@link #NBT_LIGHT_POS} (used to detect state changes).
     */
    private static final String NBT_LAST_LIGHT_LEVEL = "lastLightLevel";

    /**
     * Game time (tick) when we next want to play a random crackle sound for the torch.
     */
    private static final String NBT_NEXT_CRACKLE_TICK = "nextCrackleTick";

    /**
     * Next gametime (tick) to spawn torch particles.
     */
    private static final String NBT_NEXT_PARTICLE_TICK = "nextParticleTick";

    /**
     * True if the torch was lit on the previous tick (used to detect light/extinguish edges).
     */
    private static final String NBT_TORCH_LIT_LAST_TICK = "torchLitLastTick";

    /**
     * True if on the previous tick we were holding a torch but it was NOT lit (used to detect relighting).
     */
    private static final String NBT_WAS_UNLIT_HOLDING = "wasUnlitHolding";

    /**
     * Small debug trail recording why torch decisions happen.
     */
    private static final String NBT_LAST_DECISION = "lastDecision";
    private static final String NBT_LAST_AMBIENT = "lastAmbient";
    private static final String NBT_LAST_OCCLUSION = "lastOcclusion";
    private static final String NBT_LAST_PLACEMENT = "lastPlacement";
    private static final String NBT_LAST_STATE_CHANGE_TICK = "lastStateChangeTick";
    private static final String NBT_LAST_STATE = "lastState";
    private static final String NBT_BRIGHTNESS_HISTORY = "brightnessHistory"; // Array of recent brightness samples

    private record Placement(BlockPos pos, float visibilityFactor) {}

    /**
     * Entry point called once per server tick for each active FalsePlayer.
     *
     * <p>Contract:</p>
     * <ul>
     *   <li>Called on the SERVER thread for {@link ServerPlayer}.</li>
     *   <li>Must NEVER apply visual/inventory state changes on the client side.</li>
     * </ul>
     */
    public static void serverTick(ServerPlayer bot) {
        // Only the server side acts here; every inventory and block change below must never run on
        // the client.
        if (bot.m_9236_().f_46443_) return;
        // Logs once per JVM, not once per bot, because the flag is static and never reset.
        if (!TICK_LOGGED) {
            LOGGER.info("[TorchController] serverTick called, torchEnabled={}", Config.falsePlayerTorchEnabled);
            TICK_LOGGED = true;
        }
        if (!Config.falsePlayerTorchEnabled) {
            // Turning the feature off still restores the offhand and removes any placed light, so
            // disabling it never leaves a torch or light block behind.
            cleanup(bot);
            return;
        }

        // The decision is made before anything changes this tick, so its brightness estimate sees
        // last tick's light state.
        boolean wantTorch = shouldHoldTorch(bot);
        CompoundTag torchData = root(bot);
        boolean wasHolding = bot.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42000_);
        
        // Log state changes
        if (wantTorch != wasHolding) {
            LOGGER.info("[TorchController] State change: wantTorch={}, wasHolding={}, decision={}", 
                wantTorch, wasHolding, torchData.m_128461_(NBT_LAST_DECISION));
            // State-change tick and state are debug data only; nothing in this class reads them
            // back.
            torchData.m_128356_(NBT_LAST_STATE_CHANGE_TICK, bot.m_9236_().m_46467_());
            torchData.m_128379_(NBT_LAST_STATE, wantTorch);
        }
        
        // Supply runs first so the offhand step below has a torch to equip on the same tick.
        if (wantTorch) {
            ensureTorchSupply(bot);
        }
        // Order matters: the light, sound and particle steps check the offhand for a torch, so the
        // offhand must be settled first.
        ensureOffhandTorch(bot, wantTorch);
        updateDynamicLight(bot, wantTorch);
        tickTorchSounds(bot, wantTorch);
        tickTorchParticles(bot, wantTorch);
    }

    /**
     * Restores the original offhand item and removes the dynamic light.
     */
    public static void cleanup(ServerPlayer bot) {
        if (bot.m_9236_().f_46443_) return;
        restoreOffhandIfNeeded(bot);
        removeDynamicLightIfPresent(bot);
    }

    /**
     * Creates the subtree on first use, so callers can always write into the returned tag without
     * null checks.
     */
    private static CompoundTag root(ServerPlayer bot) {
        CompoundTag data = bot.getPersistentData();
        // 10 = compound tag type
        if (!data.m_128425_(NBT_ROOT, 10)) {
            data.m_128365_(NBT_ROOT, new CompoundTag());
        }
        return data.m_128469_(NBT_ROOT);
    }

    private static boolean shouldHoldTorch(ServerPlayer bot) {
        Level level = bot.m_9236_();
        BlockPos pos = bot.m_20183_();
        CompoundTag torchData = root(bot);

        boolean canSeeSky = level.m_45527_(pos);
        boolean isDay = level.m_46461_();
        
        // Get precise ambient brightness (average of player position and nearby samples)
        int ambientBrightness = getPreciseAmbientBrightness(bot, level, pos);
        torchData.m_128405_(NBT_LAST_AMBIENT, ambientBrightness);

        // Daytime + can see sky = no torch (regardless of actual brightness)
        if (isDay && canSeeSky) {
            torchData.m_128359_(NBT_LAST_DECISION, "daytime:canSeeSky");
            return false;
        }

        // Underground (no sky) = torch if dark and not near a light source
        if (!canSeeSky) {
            // The bot's own light block is skipped by the scan, so its torch never counts as a
            // nearby source and cannot talk itself out of holding it.
            boolean nearLitArea = isNearLitArea(level, pos, 5);
            if (nearLitArea) {
                torchData.m_128359_(NBT_LAST_DECISION, "cave:nearLight");
                return false; // Near a strong source; no torch needed.
            }
            // Threshold is inclusive: an averaged brightness of 4 still wants a torch, 5 does not.
            if (ambientBrightness <= 4) {
                torchData.m_128359_(NBT_LAST_DECISION, "cave:dark");
                return true; // absolute darkness
            }
            torchData.m_128359_(NBT_LAST_DECISION, "cave:bright");
            return false; // underground but bright enough
        }

        // Outdoor at night = torch if dark and not near a light source
        if (!isDay) {
            boolean nearLitArea = isNearLitArea(level, pos, 5);
            if (nearLitArea) {
                torchData.m_128359_(NBT_LAST_DECISION, "night:nearLight");
                return false; // Near a strong source; no torch needed.
            }
            if (ambientBrightness <= 4) {
                torchData.m_128359_(NBT_LAST_DECISION, "night:dark");
                return true; // dark night
            }
            torchData.m_128359_(NBT_LAST_DECISION, "night:bright");
            return false; // moonlight is fine visibility - no torch needed
        }

        // Reached only by day without sky access being false, i.e. never past the checks above;
        // kept as a fallback decision.
        torchData.m_128359_(NBT_LAST_DECISION, "default");
        return false; // Default: daylight, no torch needed.
    }
    
    /**
     * Get a more accurate ambient brightness estimate by sampling multiple positions.
     * Samples the block where the player is standing, along with the block at eye level
     * and the surrounding blocks, then averages them.
     * 
     * @param bot The fake player
     * @param level The world level
     * @param pos The base position (floor of player position)
     * @return Average brightness from 0-15
     */
    private static int getPreciseAmbientBrightness(ServerPlayer bot, Level level, BlockPos pos) {
        // Ten samples: feet, eye level and the eight horizontal neighbours at foot height.
        int total = 0;
        int samples = 0;
        
        // Sample the block where feet are
        total += estimateAmbientBrightness(bot, level, pos);
        samples++;
        
        // Sample the block at eye level
        BlockPos eyePos = pos.m_6630_((int) Math.floor(bot.m_20192_()));
        total += estimateAmbientBrightness(bot, level, eyePos);
        samples++;
        
        // Sample the 8 horizontally neighbouring blocks
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue; // Skip center, already sampled
                BlockPos nearby = pos.m_7918_(dx, 0, dz);
                total += estimateAmbientBrightness(bot, level, nearby);
                samples++;
            }
        }
        
        // Integer division floors, e.g. a total of 49 over 10 samples gives 4, which still counts
        // as dark.
        return total / samples;
    }

    /**
     * Check if there are any torch-like light sources within the specified radius.
     * Scans a sphere around the player for a fixed set of light-emitting blocks.
     */
    private static boolean isNearLitArea(Level level, BlockPos center, int radius) {
        // Block scans only run on a server level; anywhere else no nearby light is reported.
        if (!(level instanceof ServerLevel serverLevel)) return false;
        
        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();
        // With radius 5 this tests a 11x11x11 cube (1331 positions) and keeps those within 25
        // squared distance of the centre.
        double radiusSquared = radius * radius;
        
        // Scan in a sphere around the player
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius; y <= radius; y++) {
                for (int z = -radius; z <= radius; z++) {
                    // Check if position is within sphere
                    double distSquared = x * x + y * y + z * z;
                    if (distSquared > radiusSquared) continue;
                    
                    checkPos.m_122178_(center.m_123341_() + x, center.m_123342_() + y, center.m_123343_() + z);
                    BlockState state = serverLevel.m_8055_(checkPos);
                    
                    // Skip air and our dynamic light block
                    if (state.m_60795_() || state.m_60734_() == Presence.DYNAMIC_LIGHT_BLOCK.get()) continue;
                    
                    // Get the light-emitting level of this block
                    int lightLevel = state.getLightEmission(serverLevel, checkPos);
                    
                    // Only emitting blocks from a fixed list count
                    if (lightLevel > 0) {
                        Block block = state.m_60734_();
                        if (block == Blocks.f_50081_ ||
                            block == Blocks.f_50082_ ||
                            block == Blocks.f_50139_ ||
                            block == Blocks.f_50140_ ||
                            block == Blocks.f_50681_ ||
                            block == Blocks.f_50682_ ||
                            block == Blocks.f_50683_ ||
                            block == Blocks.f_50684_ ||
                            block == Blocks.f_50141_ ||
                            block == Blocks.f_50701_ ||
                            block == Blocks.f_50386_) {
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }
    
    /**
     * Apply smoothing to brightness values to reduce rapid fluctuations.
     * Maintains a small buffer of recent readings and returns weighted average.
     * 
     * @param bot The fake player (for NBT storage)
     * @param currentBrightness The current brightness reading
     * @return Smoothed brightness value
     */
    private static int getSmoothedBrightness(ServerPlayer bot, int currentBrightness) {
        // Keeps a five-sample history in the bot's persistent data across ticks.
        CompoundTag root = root(bot);
        
        int[] history;
        // 11 = int array tag type
        if (root.m_128425_(NBT_BRIGHTNESS_HISTORY, 11)) {
            history = root.m_128465_(NBT_BRIGHTNESS_HISTORY);
        } else {
            // Seeding every slot with the first reading avoids a start-up pull toward zero.
            history = new int[5]; // Keep last 5 samples
            for (int i = 0; i < history.length; i++) {
                history[i] = currentBrightness;
            }
        }
        
        // Shift history and add new value
        for (int i = history.length - 1; i > 0; i--) {
            history[i] = history[i - 1];
        }
        history[0] = currentBrightness;
        
        // Calculate weighted average (weights 3, 2, 1, 1, 1; most recent samples weighted higher)
        int weightedSum = history[0] * 3 + history[1] * 2 + history[2] + history[3] + history[4];
        // Weights 3+2+1+1+1 sum to 8. Example: history all 4 and a new reading of 12 gives
        // (36+8+4+4+4)/8 = 7.
        int smoothed = weightedSum / 8;
        
        // Save updated history
        root.m_128385_(NBT_BRIGHTNESS_HISTORY, history);
        
        return smoothed;
    }

    /**
     * Estimates the ambient brightness at a position, discounting the bot's own dynamic light.
     */
    private static int estimateAmbientBrightness(ServerPlayer bot, Level level, BlockPos pos) {
        // Use the world's local raw brightness at this position.
        int measured = level.m_46803_(pos);
        
        // Without subtracting the bot's own light, a lit torch would raise the reading above the
        // dark threshold and the bot would drop and relight it on alternate decisions.
        CompoundTag root = root(bot);
        BlockPos lightPos = readPos(root, NBT_LIGHT_POS);
        if (lightPos == null) {
            // No dynamic light present; return measured value as-is
            return measured;
        }
        
        boolean holdingTorch = bot.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42000_);
        if (!holdingTorch) {
            // Not holding torch; no adjustment needed
            return measured;
        }
        
        // We have an active torch. Subtract its contribution from measured light to estimate true ambient.
        int lightLevel = root.m_128451_(NBT_LAST_LIGHT_LEVEL);
        // Zero means no level was stored, since reading a missing int key yields 0.
        if (lightLevel <= 0) {
            // Light level is invalid; use measured as-is
            return measured;
        }
        
        // Calculate distance to light source
        double dx = lightPos.m_123341_() - pos.m_123341_();
        double dy = lightPos.m_123342_() - pos.m_123342_();
        double dz = lightPos.m_123343_() - pos.m_123343_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        
        // Light intensity decreases with distance: L_dynamic(pos) = max(0, lightLevel - distance)
        int contribution = Math.max(0, lightLevel - (int) Math.ceil(dist));
        
        // Raw brightness roughly combines ambient + source light in this position. For bots we only need
        // a consistent "background" estimate.
        int ambient = Mth.m_14045_(measured - contribution, 0, 15);
        
        // If the raw light is high but the estimate is low, we're likely right at the torch;
        // lower the estimate by one more level.
        if (holdingTorch && measured >= 10 && ambient < 5) {
            ambient = Math.max(0, ambient - 1);
        }
        
        return ambient;
    }

    /**
     * Ensure we have at least one torch in inventory so we can swap into offhand.
     *
     * <p>Ownership boundary:</p>
     * We only create a torch item stack when the bot truly has none available.
     * We do not remove or modify any existing torch stack (no "steal" behavior).
     */
    private static void ensureTorchSupply(ServerPlayer bot) {
        // Any torch anywhere in the inventory is enough; only when none exists is a new stack
        // created.
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            if (bot.m_150109_().m_8020_(i).m_150930_(Items.f_42000_)) return;
        }
        // Put a torch stack into the last empty hotbar slot (8..0) if possible.
        for (int i = 8; i >= 0; i--) {
            if (bot.m_150109_().m_8020_(i).m_41619_()) {
                bot.m_150109_().m_6836_(i, new ItemStack(Items.f_42000_, 64));
                // Marks the inventory changed and refreshes both menus so open views show the new
                // stack.
                bot.m_150109_().m_6596_();
                bot.f_36095_.m_38946_();
                bot.f_36096_.m_38946_();
                return;
            }
        }
        // If no empty hotbar slot, we do nothing.
    }

    private static void ensureOffhandTorch(ServerPlayer bot, boolean wantTorch) {
        ItemStack offhand = bot.m_6844_(EquipmentSlot.OFFHAND);
        boolean offhandIsTorch = offhand.m_150930_(Items.f_42000_);

        if (wantTorch) {
            if (offhandIsTorch) return;
            // A non-empty offhand is only taken over when the override setting allows it.
            boolean canReplace = offhand.m_41619_() || Config.falsePlayerTorchOverrideExistingOffhand;
            if (!canReplace) return;

            CompoundTag root = root(bot);
            // The snapshot is taken only on the first takeover, so later re-equips cannot
            // overwrite the saved item with a torch.
            if (!root.m_128471_(NBT_REPLACED)) {
                // First time we take over the offhand slot: snapshot the previous item so we can restore it later.
                CompoundTag prev = new CompoundTag();
                offhand.m_41739_(prev);
                root.m_128365_(NBT_PREV_OFFHAND, prev);
                root.m_128379_(NBT_REPLACED, true);
            }
            // A fresh single torch is equipped; the inventory stack from the supply step is left
            // untouched.
            setOffhandItemAndSync(bot, new ItemStack(Items.f_42000_));
            playEquipSound(bot);
        } else {
            // If we are holding a torch but wantTorch is false, restore the snapshot.
            if (offhandIsTorch) {
                // Restoring only when the offhand holds a torch leaves any other item the bot has
                // picked up in place.
                restoreOffhandIfNeeded(bot);
            }
        }
    }

    private static void restoreOffhandIfNeeded(ServerPlayer bot) {
        CompoundTag root = root(bot);
        // Nothing to restore unless this controller replaced the offhand.
        if (!root.m_128471_(NBT_REPLACED)) return;

        ItemStack current = bot.m_6844_(EquipmentSlot.OFFHAND);
        // Only restore if we're currently holding a torch. If we're holding something else, it's not ours to restore.
        if (current.m_150930_(Items.f_42000_)) {
            // Without a stored snapshot the offhand is restored as empty.
            ItemStack prev = ItemStack.f_41583_;
            if (root.m_128425_(NBT_PREV_OFFHAND, 10)) {
                prev = ItemStack.m_41712_(root.m_128469_(NBT_PREV_OFFHAND));
            }
            setOffhandItemAndSync(bot, prev);
            playUnequipSound(bot);
        }

        // Clear snapshot state.
        root.m_128473_(NBT_PREV_OFFHAND);
        root.m_128379_(NBT_REPLACED, false);
    }

    private static void setOffhandItemAndSync(ServerPlayer bot, ItemStack stack) {
        // Both setters are called with the same stack before syncing, and the packet below carries
        // a copy of it.
        bot.m_21008_(InteractionHand.OFF_HAND, stack);
        bot.m_8061_(EquipmentSlot.OFFHAND, stack);

        // Sync inventory so that any GUI/logic that reads inventory stays consistent.
        bot.m_150109_().m_6596_();
        bot.f_36095_.m_38946_();
        bot.f_36096_.m_38946_();

        // Explicit equipment sync packet for the offhand slot.
        MinecraftServer server = bot.m_20194_();
        // The packet is skipped when the bot has no server, leaving only the inventory sync.
        if (server != null) {
            server.m_6846_().m_11268_(new ClientboundSetEquipmentPacket(bot.m_19879_(), List.of(
                    Pair.of(EquipmentSlot.OFFHAND, stack.m_41777_())
            )));
        }
    }

    // ---------------------------------------------------------------------
    // Torch sounds: equip/unequip + random "crackle"
    // ---------------------------------------------------------------------

    private static void tickTorchSounds(ServerPlayer bot, boolean wantTorch) {
        if (!Config.falsePlayerTorchSoundsEnabled) {
            clearSoundState(bot);
            return;
        }
        Level level = bot.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;

        boolean holdingTorch = bot.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42000_);
        // Lit requires a positive light level, so a wet bot holding a torch counts as unlit.
        boolean lit = wantTorch && holdingTorch && computeLightLevel(bot) > 0;
        boolean unlitWhileHolding = wantTorch && holdingTorch && !lit;

        CompoundTag root = root(bot);
        long now = serverLevel.m_46467_();

        boolean wasLit = root.m_128471_(NBT_TORCH_LIT_LAST_TICK);
        // Edge detection uses the lit state stored last tick; the flags are written at the end of
        // this method.
        if (lit && !wasLit) {
            // Torch got lit: seed the next random crackle time.
            long delay = randomCrackleDelayTicks(bot);
            root.m_128356_(NBT_NEXT_CRACKLE_TICK, delay > 0 ? now + delay : 0L);

            // If we were previously holding an unlit torch, treat this as a fresh "draw" and play the equip sound.
            if (root.m_128471_(NBT_WAS_UNLIT_HOLDING)) {
                playEquipSound(bot);
            }
        } else if (!lit && wasLit) {
            // Torch got unlit (e.g. wet). If we're still holding it, treat it as an unequip motion.
            if (unlitWhileHolding) {
                playUnequipSound(bot);
            }
        }

        if (lit) {
            long next = root.m_128454_(NBT_NEXT_CRACKLE_TICK);
            // A stored value of 0 means no crackle is scheduled, so crackles wait until a lit edge
            // seeds the time.
            if (next > 0 && now >= next) {
                playCrackleSound(bot);
                long delay = randomCrackleDelayTicks(bot);
                root.m_128356_(NBT_NEXT_CRACKLE_TICK, delay > 0 ? now + delay : 0L);
            }
        } else {
            // Avoid a burst of crackles the moment we relight.
            root.m_128356_(NBT_NEXT_CRACKLE_TICK, 0L);
        }

        root.m_128379_(NBT_TORCH_LIT_LAST_TICK, lit);
        root.m_128379_(NBT_WAS_UNLIT_HOLDING, unlitWhileHolding);
    }

    private static void tickTorchParticles(ServerPlayer bot, boolean wantTorch) {
        if (!Config.falsePlayerTorchParticlesEnabled) return;

        Level level = bot.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;

        boolean holdingTorch = bot.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42000_);
        if (!wantTorch || !holdingTorch) return;

        CompoundTag root = root(bot);

        long now = serverLevel.m_46467_();
        long next = root.m_128454_(NBT_NEXT_PARTICLE_TICK);
        // An interval of at least 1 tick stops a zero or negative setting from spawning every tick
        // without limit.
        int interval = Math.max(1, Config.falsePlayerTorchParticlesIntervalTicks);

        // The next time is booked before the lit check, so an unlit torch still waits a full
        // interval before retrying.
        if (next > now) return;
        root.m_128356_(NBT_NEXT_PARTICLE_TICK, now + interval);

        // Only spawn particles when the torch is actually lit (or when wet -> smoke).
        boolean wet = bot.m_20071_();
        int lightLevel = root.m_128451_(NBT_LAST_LIGHT_LEVEL);
        // Uses the level last applied to the light block, so particles follow the light that is
        // actually placed.
        if (!wet && lightLevel <= 0) return;

        BlockPos lightBlockPos = readPos(root, NBT_LIGHT_POS);
        Vec3 base;
        if (lightBlockPos != null) {
            base = Vec3.m_82512_(lightBlockPos);
        } else {
            // Without a placed light, particles fall back to chest height, matching the hand
            // anchor used for placement.
            base = bot.m_20182_().m_82520_(0.0, bot.m_20206_() * 0.62, 0.0);
        }

        double flameChance = Mth.m_14008_(Config.falsePlayerTorchParticlesFlameChance, 0.0, 1.0);
        double smokeChance = Mth.m_14008_(Config.falsePlayerTorchParticlesSmokeChance, 0.0, 1.0);

        // Rain/thunder should be smoke-forward.
        if (serverLevel.m_46758_(bot.m_20183_()) || serverLevel.m_46470_()) {
            smokeChance = Mth.m_14008_(smokeChance * Math.max(0.0, Config.falsePlayerTorchParticlesWetSmokeMultiplier), 0.0, 1.0);
        }

        if (wet) {
            // Wet smoke is 1.8 times the (possibly rain-boosted) chance, capped at 1; wet torches
            // emit no flame.
            double wetSmokeChance = Mth.m_14008_(smokeChance * 1.8, 0.0, 1.0);
            if (bot.m_217043_().m_188500_() < wetSmokeChance) {
                serverLevel.m_8767_(ParticleTypes.f_123762_, base.f_82479_, base.f_82480_, base.f_82481_, 2, 0.05, 0.05, 0.05, 0.002);
            }
            return;
        }

        // Slightly increase smoke as the torch gets dimmer.
        float intensity = Mth.m_14036_(lightLevel / 15.0f, 0.0f, 1.0f);
        // Example: light level 6 gives intensity 0.4 and a smoke boost of 1.36; at level 15 the
        // boost is 1.0.
        double smokeBoost = 1.0 + (1.0 - intensity) * 0.6;

        if (bot.m_217043_().m_188500_() < flameChance) {
            serverLevel.m_8767_(ParticleTypes.f_123744_, base.f_82479_, base.f_82480_, base.f_82481_, 1, 0.02, 0.02, 0.02, 0.002);
        }
        if (bot.m_217043_().m_188500_() < smokeChance * smokeBoost) {
            serverLevel.m_8767_(ParticleTypes.f_123762_, base.f_82479_, base.f_82480_, base.f_82481_, 1, 0.03, 0.03, 0.03, 0.002);
        }
    }

    private static void clearSoundState(ServerPlayer bot) {
        CompoundTag root = root(bot);
        root.m_128379_(NBT_TORCH_LIT_LAST_TICK, false);
        root.m_128356_(NBT_NEXT_CRACKLE_TICK, 0L);
        root.m_128379_(NBT_WAS_UNLIT_HOLDING, false);
    }

    private static long randomCrackleDelayTicks(ServerPlayer bot) {
        // Negative settings count as 0, and reversed bounds are swapped rather than rejected.
        int minS = Math.max(0, Config.falsePlayerTorchCrackleMinSeconds);
        int maxS = Math.max(0, Config.falsePlayerTorchCrackleMaxSeconds);
        if (maxS < minS) {
            int tmp = minS;
            minS = maxS;
            maxS = tmp;
        }

        // Seconds to ticks at 20 ticks per second. Example: 3..8 seconds gives a delay of 60..160
        // ticks.
        int minT = minS * 20;
        int maxT = maxS * 20;
        // A maximum of 0 returns 0, which the sound tick treats as no crackle scheduled, so
        // crackles stay off.
        if (maxT <= 0) return 0L;
        // A minimum of 0 becomes 1 so a crackle is never rescheduled for the same tick.
        if (minT <= 0) minT = 1;
        if (maxT < minT) maxT = minT;

        return bot.m_217043_().m_216332_(minT, maxT);
    }

    private static void playEquipSound(ServerPlayer bot) {
        if (!Config.falsePlayerTorchSoundsEnabled) return;
        Level level = bot.m_9236_();
        level.m_5594_(null, bot.m_20183_(), SoundEvents.f_11942_, SoundSource.PLAYERS, 0.7f, 1.0f);
    }

    private static void playUnequipSound(ServerPlayer bot) {
        if (!Config.falsePlayerTorchSoundsEnabled) return;
        Level level = bot.m_9236_();
        level.m_5594_(null, bot.m_20183_(), SoundEvents.f_11937_, SoundSource.PLAYERS, 0.6f, 1.1f);
    }

    private static void playCrackleSound(ServerPlayer bot) {
        if (!Config.falsePlayerTorchSoundsEnabled) return;
        Level level = bot.m_9236_();
        // Slight pitch jitter makes it feel less loop-like.
        float pitch = 0.90f + bot.m_217043_().m_188501_() * 0.20f;
        level.m_5594_(null, bot.m_20183_(), SoundEvents.f_11784_, SoundSource.PLAYERS, 0.35f, pitch);
    }

    private static void updateDynamicLight(ServerPlayer bot, boolean wantTorch) {
        if (!Config.falsePlayerDynamicLightEnabled) {
            removeDynamicLightIfPresent(bot);
            return;
        }

        // Only emit light while the bot is actually holding a torch.
        boolean holdingTorch = bot.m_6844_(EquipmentSlot.OFFHAND).m_150930_(Items.f_42000_);
        if (!wantTorch || !holdingTorch) {
            removeDynamicLightIfPresent(bot);
            return;
        }

        Level level = bot.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;

        CompoundTag root = root(bot);
        long now = serverLevel.m_46467_();
        // A missing last-update tick reads as 0, so the first call always passes the throttle.
        long last = root.m_128454_(NBT_LAST_UPDATE_TICK);
        int interval = Math.max(1, Config.falsePlayerDynamicLightUpdateIntervalTicks);
        // Between updates the existing light's lifetime is still refreshed, otherwise it could
        // expire while the bot keeps the torch.
        if (now - last < interval) {
            BlockPos existing = readPos(root, NBT_LIGHT_POS);
            if (existing != null) refreshLightTtl(serverLevel, existing, now);
            return;
        }
        root.m_128356_(NBT_LAST_UPDATE_TICK, now);

        // A wet bot gives level 0 here, which removes the light.
        int baseLevel = computeLightLevel(bot);
        if (baseLevel <= 0) {
            removeDynamicLightIfPresent(bot);
            return;
        }

        Placement placement = chooseLightPlacement(serverLevel, bot);
        if (placement == null) {
            removeDynamicLightIfPresent(bot);
            return;
        }

        BlockPos newPos = placement.pos();
        // applyOcclusion never returns below 1, so the zero guard below is a second floor on the
        // same value.
        int levelValue = applyOcclusion(baseLevel, placement.visibilityFactor()); // Occlude light based on visibility

        // Avoid flickering if we computed a zero because of partial occlusions.
        if (levelValue <= 0) levelValue = 1;

        // Store last decision information for debugging
        root.m_128350_(NBT_LAST_OCCLUSION, placement.visibilityFactor());
        writePos(root, NBT_LAST_PLACEMENT, newPos);

        // Remove the old light if its position changed
        BlockPos oldPos = readPos(root, NBT_LIGHT_POS);
        int oldLevel = root.m_128451_(NBT_LAST_LIGHT_LEVEL);

        // The old block is removed before the new one is placed so a bot never leaves two lights
        // behind.
        if (oldPos != null && !oldPos.equals(newPos)) {
            removeLightAt(serverLevel, oldPos);
        }

        // Update block state if position or level changed, or the block is no longer there
        boolean needsUpdate = (oldPos == null) || !newPos.equals(oldPos) || oldLevel != levelValue
                || !serverLevel.m_8055_(newPos).m_60713_(Presence.DYNAMIC_LIGHT_BLOCK.get());
        if (needsUpdate) {
            BlockState state = Presence.DYNAMIC_LIGHT_BLOCK.get().m_49966_().m_61124_(DynamicLightBlock.LEVEL, levelValue);
            serverLevel.m_7731_(newPos, state, 2);
            root.m_128405_(NBT_LAST_LIGHT_LEVEL, levelValue);
            writePos(root, NBT_LIGHT_POS, newPos);
        }

        // Always refresh TTL while "holding torch" state is true
        refreshLightTtl(serverLevel, newPos, now);
    }

    /**
     * Scale the torch light level down according to a visibility factor.
     * 
     * <p>When the torch face is occluded by blocks (like a wall in front of the bot's hand),
     * its light intensity decreases. This converts line-of-sight visibility to a light multiplier.
     * 
     * @param baseLevel The computed light level before occlusion (1-15)
     * @param visibilityFactor Factor from 0 (fully hidden) to 1 (fully visible)
     * @return Occluded light level, clamped to 1-15, and never exceeding baseLevel
     */
    private static int applyOcclusion(int baseLevel, float visibilityFactor) {
        float factor = Mth.m_14036_(visibilityFactor, 0.0f, 1.0f);
        // Round to nearest int to avoid systematic underbrightness.
        int rounded = Mth.m_14143_((baseLevel * factor) + 0.5f);
        int clamped = Mth.m_14045_(rounded, 1, 15);
        // Occlusion can only dim; the result never exceeds the unoccluded level.
        return Math.min(clamped, baseLevel);
    }

    /**
     * Try several candidate positions and return the best scoring one (visibility first, then distance).
     * This helps the torch stay visible even if the torch hand drifts into a wall.
     * 
     * @return A Placement with position and visibility factor, or null if no valid spot found
     */
    @Nullable
    private static Placement chooseLightPlacement(ServerLevel level, ServerPlayer bot) {
        // Approximate the visual position of a held item in the off-hand.
        // This does not need to be perfect; it just needs to be close enough to avoid "inside a wall".
        float yawRad = bot.m_146908_() * 0.017453292F;
        double sin = Math.sin(yawRad);
        double cos = Math.cos(yawRad);

        // Left and forward vectors in XZ.
        // In Minecraft: 0° = South (+Z), 90° = West (-X), 180° = North (-Z), 270° = East (+X)
        Vec3 left = new Vec3(-cos, 0.0, sin);
        Vec3 forward = new Vec3(-sin, 0.0, -cos);

        // Anchor around chest height for a natural hand placement.
        Vec3 handApprox = bot.m_20182_()
            .m_82520_(0.0, bot.m_20206_() * 0.62, 0.0)
            .m_82549_(left.m_82490_(0.35))
            .m_82549_(forward.m_82490_(0.15));

        BlockPos handPos = BlockPos.m_274446_(handApprox);

        // Prefer the actual hand position; fall back to neighbouring blocks and the space above the bot.
        BlockPos[] candidates = new BlockPos[] {
                handPos,
            handPos.m_7494_(),
            handPos.m_7495_(),
            handPos.m_122012_(),
            handPos.m_122019_(),
            handPos.m_122029_(),
            handPos.m_122024_(),
            bot.m_20183_().m_7494_(),
            bot.m_20183_().m_6630_(2)
        };

        float bestFactor = -1.0f;
        BlockPos bestPos = null;
        double bestScore = -1e9;

        for (BlockPos candidate : candidates) {
            BlockState state = level.m_8055_(candidate);
            // Only air or our own light block qualifies, so an existing light can be reused in
            // place and no other block is ever overwritten.
            if (!(state.m_60795_() || state.m_60734_() == Presence.DYNAMIC_LIGHT_BLOCK.get())) continue;
            float factor = computeVisibilityFactor(level, bot, candidate);

            double dist = handApprox.m_82554_(Vec3.m_82512_(candidate));
            // Weight visibility heavily, then prefer closer candidates.
            double score = (factor * 2.0) - (dist * 0.15);
            if (score > bestScore) {
                bestScore = score;
                bestFactor = factor;
                bestPos = candidate;
            }
        }

        // Null when every candidate is occupied; the caller then removes the light.
        if (bestPos == null) return null;
        if (bestFactor < 0.0f) bestFactor = 0.0f;
        return new Placement(bestPos, bestFactor);
    }

    /**
     * Ray trace from the bot's eye to the light position, to estimate "torch visibility".
     * 0..1 where 1 means clear line-of-sight.
     *
     * <p>The light-blocking value of the hit block is used as a cheap proxy for opacity.</p>
     */
    private static float computeVisibilityFactor(ServerLevel level, ServerPlayer bot, BlockPos targetPos) {
        if (!Config.falsePlayerDynamicLightOcclusionEnabled) return 1.0f;

        Vec3 eye = bot.m_20299_(1.0f);
        Vec3 end = Vec3.m_82512_(targetPos);

        // At most five start points exist below, so the setting is clamped to 1..5.
        int samples = Mth.m_14045_(Config.falsePlayerDynamicLightOcclusionRaySamples, 1, 5);

        float best = 0.0f;

        for (int i = 0; i < samples; i++) {
            Vec3 start = switch (i) {
                case 0 -> eye;
                case 1 -> eye.m_82520_(0.2, 0.0, 0.0);
                case 2 -> eye.m_82520_(-0.2, 0.0, 0.0);
                // The vertical offsets are paired with a forward or back shift so the fourth and
                // fifth rays differ from the first three.
                case 3 -> eye.m_82520_(0.0, 0.1, 0.2);
                default -> eye.m_82520_(0.0, -0.1, -0.2);
            };

            BlockHitResult hit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                bot
            ));

            float factor;
            if (hit.m_6662_() == HitResult.Type.MISS) {
                factor = 1.0f;
            } else {
                BlockPos hitPos = hit.m_82425_();
                BlockState hitState = level.m_8055_(hitPos);
                int lightBlock = Mth.m_14045_(hitState.m_60739_(level, hitPos), 0, 15);

                double strength = Mth.m_14008_(Config.falsePlayerDynamicLightOcclusionStrength, 0.0D, 1.0D);
                double min = Mth.m_14008_(Config.falsePlayerDynamicLightOcclusionMinFactor, 0.0D, 1.0D);
                // Example: strength 1 and a fully opaque hit (15) gives raw 0, which is then
                // raised to the configured minimum.
                double raw = 1.0D - (strength * (lightBlock / 15.0D));
                factor = (float) Mth.m_14008_(raw, min, 1.0D);
            }

            if (factor > best) best = factor;
            // One clear ray is enough; the remaining samples are skipped.
            if (best >= 0.999f) return 1.0f;
        }

        return best;
    }

    private static int computeLightLevel(ServerPlayer bot) {
        // Configured level is clamped to 1..15 before any dimming.
        int base = Mth.m_14045_(Config.falsePlayerDynamicLightLevel, 1, 15);

        // If wet (in water, rain or bubbles), don't emit any light.
        if (bot.m_20071_()) return 0;

        // Slightly dim in rain / when thundering (still visible, but less intense).
        Level level = bot.m_9236_();
        BlockPos pos = bot.m_20183_();
        // Rain and thunder each take one level off; a base of 1 can reach 0 here.
        if (level.m_46758_(pos)) base = Math.max(0, base - 1);
        if (level.m_46470_()) base = Math.max(0, base - 1);

        // Periodic dim dips for a more natural torch look.
        if (Config.falsePlayerDynamicLightFlicker && Config.falsePlayerDynamicLightFlickerAmplitude > 0) {
            // Seconds to ticks. Example: a 2 s period and 0.5 s duration give 40 and 10 ticks, so
            // the first 10 ticks of each 40 dip.
            int periodTicks = Math.max(1, (int) Math.round(Math.max(0.0, Config.falsePlayerDynamicLightFlickerPeriodSeconds) * 20.0));
            int durationTicks = Math.max(0, (int) Math.round(Math.max(0.0, Config.falsePlayerDynamicLightFlickerDurationSeconds) * 20.0));
            // Duration cannot exceed the period; a duration of 0 disables the dip.
            durationTicks = Math.min(durationTicks, periodTicks);
            if (durationTicks > 0) {
                // Multiplying the bot's id by 31 spreads bots across the period so they do not dip
                // in unison.
                long t = bot.m_9236_().m_46467_() + (bot.m_19879_() * 31L);
                int phase = (int) (t % periodTicks);
                if (phase < durationTicks) {
                    // Cosine dip inside the flicker window, with a tiny per-bot phase offset.
                    float seconds = phase / 20.0f;
                    float offsetSeconds = (bot.m_19879_() & 0xF) / 20.0f;
                    // wave runs 0..1 over a 9 Hz cosine; with amplitude 4 the dim is 0..4 levels.
                    float wave = 0.5f - 0.5f * Mth.m_14089_((2.0f * (float) Math.PI * FLICKER_HZ) * (seconds + offsetSeconds));
                    int amp = Mth.m_14045_(Config.falsePlayerDynamicLightFlickerAmplitude, 0, 14);
                    int dim = Mth.m_14045_(Mth.m_14143_((wave * amp) + 0.5f), 0, 14);
                    // The floor of 1 keeps a flicker from switching the light off.
                    base = Mth.m_14045_(base - dim, 1, 15);
                }
            }
        }

        return base;
    }

    private static void removeDynamicLightIfPresent(ServerPlayer bot) {
        Level level = bot.m_9236_();
        if (!(level instanceof ServerLevel serverLevel)) return;

        CompoundTag root = root(bot);
        BlockPos oldPos = readPos(root, NBT_LIGHT_POS);
        if (oldPos != null) {
            removeLightAt(serverLevel, oldPos);
        }
        // Keys are cleared even when no position was stored, so the next update places a fresh
        // light.
        root.m_128473_(NBT_LIGHT_POS);
        root.m_128473_(NBT_LAST_LIGHT_LEVEL);
        root.m_128473_(NBT_LAST_UPDATE_TICK);
    }

    private static void removeLightAt(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // Only our own block is removed; anything else now at that position is left alone.
        if (state.m_60734_() == Presence.DYNAMIC_LIGHT_BLOCK.get()) {
            level.m_7471_(pos, false);
        }
    }

    private static void refreshLightTtl(ServerLevel level, BlockPos pos, long gameTime) {
        BlockEntity be = level.m_7702_(pos);
        // Any other block entity, or none, is ignored.
        if (be instanceof DynamicLightBlockEntity light) {
            light.refresh(gameTime, Config.falsePlayerDynamicLightTtlTicks);
        }
    }

    private static void writePos(CompoundTag root, String key, BlockPos pos) {
        CompoundTag posTag = new CompoundTag();
        posTag.m_128405_("x", pos.m_123341_());
        posTag.m_128405_("y", pos.m_123342_());
        posTag.m_128405_("z", pos.m_123343_());
        root.m_128365_(key, posTag);
    }

    private static @Nullable BlockPos readPos(CompoundTag root, String key) {
        if (!root.m_128425_(key, 10)) return null;
        CompoundTag posTag = root.m_128469_(key);
        // Missing coordinates read as 0; only an absent compound returns null.
        return new BlockPos(posTag.m_128451_("x"), posTag.m_128451_("y"), posTag.m_128451_("z"));
    }
}
