/*
 * Runs a single server-side fake player that joins through an in-memory connection, is created in
 * hidden form once the overworld reaches day 3, and is then revealed near real players, made to
 * chase and strike them, and hidden again. tick is the per-tick entry point: it handles
 * activation, rolls reveals while the bot is hidden and checks despawn rules while it is visible,
 * then picks chase motion, owner following or idle looking and hands the result to the player's
 * own travel step. State that lives between calls is split between static fields (cached UUID,
 * hidden flag, look targets, path queues, hotbar snapshots) and the bot's persistent NBT under the
 * presence keys, and hide and showAt are where both sides are brought into step. Placement helpers
 * pick clear, floored spots at set distances and test sight lines, and a small A* search over
 * standable blocks gives the chase and the ore helpers their routes.
 */
package selbelio;

import EltaVio.GroupID.presence.Config;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Pair;

import selbelio.network.FalsePlayerServerPlayerNetwork;

import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.AttributeKey;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;
import net.minecraftforge.network.NetworkConstants;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ServerPlayerBotManager {
    
    private static final Logger LOGGER = LogManager.getLogger();
    
    /**
     * get accepts a player with this name, compared without regard to case, only when
     * BOT_MARKER_KEY is also set on that player, so a real player who happens to share the name is
     * not taken for the bot.
     */
    private static final String BOT_NAME = "FalsePlayer";
    /**
     * Persistent-data flag written on the bot at creation; get uses it to find the bot when
     * BOT_UUID does not match, and isPresenceBoundPlayer uses it, together with
     * PLAYERBOT_MARKER_KEY, to leave bots out of tracking, targeting and chase checks.
     */
    private static final String BOT_MARKER_KEY = "selbelio_is_bot";
    private static final String PLAYERBOT_MARKER_KEY = "serverplayer_template_is_bot";
    /**
     * Scoreboard team that ensureNoNameTag creates on first use and joins the bot to; reusing the
     * same id lets later calls find the existing team instead of making another.
     */
    private static final String BOT_TEAM_ID = "presence_falseplayer";
    // Desired max HP for False Player.
    private static final double BOT_MAX_HEALTH = 50.0D;
    /**
     * Damage per melee hit during a chase; tickTooCloseChase deals it at most once every 20 ticks,
     * so a player kept in range takes at most 7 points per second.
     */
    private static final float BOT_TOO_CLOSE_DAMAGE = 7.0F;
    /**
     * Persistent mirror of BOT_HIDDEN; isHidden treats the bot as hidden when either one is true,
     * so a true value left in one place is enough to keep it hidden.
     */
    private static final String NBT_HIDDEN_KEY = "presence:false_player_serverplayer_hidden";
    /**
     * Written with the world game time by showAt and spawn and removed by hide;
     * tickDespawnSimulation measures the bot's visible age from it and stores the current time
     * here if the key is missing.
     */
    private static final String NBT_SPAWN_TIME_KEY = "spawnTime"; // Track when the False Player spawned

    // "Standing too close" behavior
    private static final String NBT_TOO_CLOSE_ROOT = "presence:false_player_too_close";
    /**
     * Game time at which the current chase ends. A missing key reads as 0, which is why the active
     * test compares until > now and the expiry test also requires until > 0.
     */
    private static final String NBT_TOO_CLOSE_UNTIL_TICK = "untilTick";
    private static final String NBT_TOO_CLOSE_NEXT_ATTACK_TICK = "nextAttackTick";
    private static final String NBT_TOO_CLOSE_TARGET_UUID = "targetUuid";
    private static final String NBT_TOO_CLOSE_STRAFE_UNTIL = "strafeUntil";
    private static final String NBT_TOO_CLOSE_STRAFE_DIR = "strafeDir";
    /**
     * aiState holds one of the TOO_CLOSE_AI_* values and aiUntil the game time when it lapses;
     * once aiUntil is reached tickTooCloseChase zeroes it and drops the state back to
     * TOO_CLOSE_AI_CHASING.
     */
    private static final String NBT_TOO_CLOSE_AI_STATE = "aiState";
    private static final String NBT_TOO_CLOSE_AI_UNTIL_TICK = "aiUntil";
    private static final String NBT_TOO_CLOSE_STUCK_TICKS = "stuckTicks";
    private static final String NBT_TOO_CLOSE_INTERACT_COOLDOWN_UNTIL = "interactCooldownUntil";
    /**
     * Both positions are stored as a single long; lastTargetPos is decoded again with
     * BlockPos.m_122022_ in followTooClosePath to decide whether the old path is still close
     * enough to the target.
     */
    private static final String NBT_TOO_CLOSE_INTERACT_POS = "interactPos";
    private static final String NBT_TOO_CLOSE_LAST_TARGET_POS = "lastTargetPos";
    /**
     * Values for NBT_TOO_CLOSE_AI_STATE. startTooCloseChase writes CHASING, and a successful door,
     * trapdoor or gate use writes INTERACTING for 8 ticks, during which horizontal chase motion is
     * zeroed.
     */
    private static final int TOO_CLOSE_AI_CHASING = 0;
    private static final int TOO_CLOSE_AI_PATHFINDING = 1;
    private static final int TOO_CLOSE_AI_INTERACTING = 2;
    private static final int TOO_CLOSE_AI_RECOVERING = 3;
    /**
     * followTooClosePath reruns A* at most once per this many calls while the path still has
     * nodes; an empty path is recomputed on the next call regardless of the countdown.
     */
    private static final int TOO_CLOSE_PATH_RECALC_INTERVAL_TICKS = 10;
    /**
     * Distance in blocks the bot's box is shifted along the chase heading to test for a collision
     * just ahead; it is small, so only an obstacle right against the bot counts as blocking.
     */
    private static final double TOO_CLOSE_COLLISION_PROBE = 0.12D;
    /**
     * Compared with squared distance, so the distance trigger fires once the closest real player's
     * squared distance from the bot is 36 or less, that is within 6 blocks.
     */
    private static final double TOO_CLOSE_TRIGGER_DISTANCE_SQ = 6.0D * 6.0D; // ~6 blocks
    /**
     * startTooCloseChase stores now plus this as the end tick; at 20 ticks per second that is 16
     * seconds, after which the bot plays a sound and hides whether or not it has reached anyone.
     */
    private static final int TOO_CLOSE_CHASE_DESPAWN_TICKS = 320; // ~16 sec

    /**
     * For a bot revealed behind a player, the distance trigger stays locked until the closest
     * player first comes within this squared radius; arming then lasts until hide removes the
     * spawn root.
     */
    private static final double BEHIND_ARM_DISTANCE_SQ = 6.0D * 6.0D;
    /**
     * Consecutive ticks the player must keep meeting every stare condition; 60 ticks is 3 seconds,
     * and any failed tick resets the count to zero.
     */
    private static final int BEHIND_STARE_TRIGGER_TICKS = 60;
    private static final double BEHIND_STARE_MAX_DISTANCE_SQ = 16.0D; // 4 blocks
    /**
     * The look vector is normalised in 3D but only its x and z parts enter the dot product, so a
     * player looking steeply up or down falls below this even while facing the bot horizontally.
     */
    private static final double BEHIND_STARE_LOOK_DOT_MIN = 0.965D; // ~15 deg off the look direction

    /**
     * Spawn markers kept in a compound under the bot's persistent data; markSpawnedBehindPlayer
     * creates them, the stare and arming checks update them, and only hide removes them, since
     * showAt clears the chase root but not this one.
     */
    private static final String NBT_SPAWN_ROOT = "presence:false_player_spawn";
    private static final String NBT_SPAWN_BEHIND = "behindPlayer";
    private static final String NBT_SPAWN_BEHIND_ARMED = "behindArmed";
    private static final String NBT_SPAWN_STARE_TICKS = "stareTicks";

    // Delayed ambient cave sound (plays 3 seconds after spawn)
    private static final String NBT_DELAYED_CAVE_SOUND_TICK = "presence:delayed_cave_sound_tick";

    /**
     * showAt schedules the delayed cave sound this many ticks after the reveal, 3 seconds at 20
     * ticks per second; tickDelayedCaveSound plays it once the game time reaches that tick.
     */
    private static final int CAVE_SOUND_DELAY_TICKS = 60;
    /**
     * Radius in blocks handed to playSoundWithin; only players inside it receive the sound
     * packets.
     */
    private static final int SOUND_CUTOFF_BLOCKS = 32;
    /**
     * Overworld day time must reach this before the bot is created; at 24000 ticks per day, 48000
     * is the first tick of the third day.
     */
    private static final long DAY_3_START_TICKS = 48000L;

    /**
     * Id of the bot created in this run; get checks it first and falls back to the marker-and-name
     * test, which is the only possible match while this is still null.
     */
    @Nullable private static UUID BOT_UUID = null;

    /**
     * Private so the class is used only through its static members.
     */
    private ServerPlayerBotManager() {}
    
    /**
     * Walks every player in the server's player list and returns the first that passes either
     * test, or null; callers treat null as "no bot yet", and several then create one through
     * spawnInternal.
     */
    @Nullable
    public static ServerPlayer get(MinecraftServer server) {
        UUID botUuid = BOT_UUID;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (botUuid != null && botUuid.equals(player.m_20148_())) return player;
            if (player.getPersistentData().m_128471_(BOT_MARKER_KEY) && BOT_NAME.equalsIgnoreCase(player.m_36316_().getName())) return player;
        }
        return null;
    }
    
    /**
     * Set once activation succeeds so tryActivateBotOnDay3 returns at once on later ticks;
     * ensureExistsAndHide clears it, which makes the next tick run the day-3 check and hide again.
     */
    private static boolean BOT_ACTIVATED = false;

    /**
     * Only clears BOT_ACTIVATED; the next tick then repeats tryActivateBotOnDay3, which hides an
     * existing bot or creates one once the day-3 threshold is met.
     */
    public static void ensureExistsAndHide(MinecraftServer server) {
        // Activation is deferred until day 3.
        BOT_ACTIVATED = false;
    }
    
    /**
     * Called at the start of every tick until it succeeds. Before day 3 it returns without
     * creating anything; after that it reuses a found bot or creates a hidden one, hides it, seeds
     * each player's spawn cooldown and sets BOT_ACTIVATED. A failed creation leaves the flag
     * false, so creation is retried on the next tick.
     */
    private static void tryActivateBotOnDay3(MinecraftServer server) {
        if (BOT_ACTIVATED) return;
        
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;
        
        long dayTime = overworld.m_46468_();
        // Example: a day time of 47999 returns here and the check repeats next tick; 48000 goes on
        // to find or create the bot.
        if (dayTime < DAY_3_START_TICKS) return;
        
        ServerPlayer bot = get(server);
        if (bot == null) {
            // The hold position takes x and z from overworld.m_220360_() and a y 32 above
            // overworld.m_151558_(), the same upper bound findFloorNearY keeps spawn floors below.
            BlockPos hiddenPos = new BlockPos(overworld.m_220360_().m_123341_(), overworld.m_151558_() + 32, overworld.m_220360_().m_123343_());
            bot = spawnInternalHidden(server, overworld, hiddenPos);
            if (bot == null) return;
        }
        
        // Called even for a freshly created bot, which is already flagged hidden, so any bot found
        // here goes through the same stop sound, NBT clearing and static reset as a normal
        // despawn.
        hide(server, bot);
        // Seeding at activation makes the first reveal wait a full random cooldown instead of
        // being rolled on the very next tick.
        seedInitialSpawnCooldowns(server);
        BOT_ACTIVATED = true;
    }
    
    /**
     * For each player in a ServerLevel whose m_5833_ is false, sets the two spawn keys only when
     * absent, so values already stored on a player are kept. The cooldown end is now plus minutes
     * converted to ticks: with a 5 to 10 minute config that is 6000 plus a random offset bounded
     * by 6000.
     */
    private static void seedInitialSpawnCooldowns(MinecraftServer server) {
        if (!Config.falsePlayerSpawnEnabled) return;
        for (ServerPlayer serverPlayer : server.m_6846_().m_11314_()) {
            if (serverPlayer.m_5833_() || !(serverPlayer.m_9236_() instanceof ServerLevel serverLevel)) continue;
            CompoundTag playerData = serverPlayer.getPersistentData();
            String cooldownKey = "falsePlayerSpawnCooldown";
            String lastSpawnKey = "falsePlayerSpawnLastSpawnTime";
            long currentTime = serverLevel.m_46467_();
            // Type 4 is the NBT long tag, so a key stored under another type counts as missing
            // here and is overwritten with a long.
            if (!playerData.m_128425_(lastSpawnKey, 4)) {
                playerData.m_128356_(lastSpawnKey, currentTime);
            }
            if (!playerData.m_128425_(cooldownKey, 4)) {
                RandomSource random = serverLevel.m_213780_();
                int minTicks = Config.falsePlayerSpawnCooldownMinMinutes * 60 * 20;
                int maxTicks = Config.falsePlayerSpawnCooldownMaxMinutes * 60 * 20;
                // Math.max keeps the random bound at least 1, so a maximum equal to or below the
                // minimum still gives a usable bound instead of zero or a negative number.
                long cooldownTicks = minTicks + random.m_188503_(Math.max(1, (maxTicks - minTicks)));
                playerData.m_128356_(cooldownKey, currentTime + cooldownTicks);
            }
        }
    }

    /**
     * Builds the bot with a fresh random UUID over a serverbound in-memory connection, wires one
     * game packet listener to both the bot and the connection, sets the same four entity flags
     * hide sets, places it at the centre of pos and joins it through PlayerList.m_11261_. On any
     * exception it logs, tries to remove a half-joined bot from the player list and returns null.
     */
    @Nullable
    private static ServerPlayer spawnInternalHidden(MinecraftServer server, ServerLevel level, BlockPos pos) {
        Connection connection = null;
        ServerPlayer bot = null;
        try {
            GameProfile profile = new GameProfile(UUID.randomUUID(), BOT_NAME);
            connection = createInMemoryConnection(PacketFlow.SERVERBOUND);
            bot = new ServerPlayer(server, level, profile);
            ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(server, connection, bot);
            // The bot field and the connection are given the same listener object, so packets
            // handled on the connection reach this bot.
            bot.f_8906_ = listener;
            connection.m_129505_(listener);
            bot.m_6842_(true);
            bot.m_20225_(true);
            bot.m_20331_(true);
            bot.m_20242_(true);
            bot.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0.0F, 0.0F);
            PlayerList playerList = server.m_6846_();
            playerList.m_11261_(connection, bot);
            ensureNoNameTag(server, bot);
            bot.getPersistentData().m_128379_(BOT_MARKER_KEY, true);
            bot.m_20049_("presence");
            // BOT_UUID is recorded only after the join has gone through, so a throw earlier leaves
            // the previous value in place; from here on get finds this bot by id.
            BOT_UUID = profile.getId();
            bot.m_143403_(GameType.SURVIVAL);
            bot.m_150110_().f_35936_ = false;
            bot.m_150110_().f_35935_ = false;
            bot.m_6885_();
            // Both the NBT key and the static flag are set because isHidden checks either; tick
            // skips all movement and look logic while they hold.
            bot.getPersistentData().m_128379_(NBT_HIDDEN_KEY, true);
            BOT_HIDDEN = true;
            return bot;
        } catch (Exception e) {
            LOGGER.error("Failed to spawn ServerPlayerBot (hidden)", e);
            if (server != null && bot != null) {
                // Removal is wrapped on its own so a second failure during cleanup cannot escape;
                // the original exception has already been logged.
                try { server.m_6846_().m_11286_(bot); } catch (Exception ignored) {}
            }
            return null;
        }
    }
    /**
     * Starts true and is changed only by spawnInternal, spawn and showAt (to false) and by
     * spawnInternalHidden and hide (to true).
     */
    private static boolean BOT_HIDDEN = true;
    
    private static boolean isHidden(ServerPlayer bot) {
        return BOT_HIDDEN || bot.getPersistentData().m_128471_(NBT_HIDDEN_KEY);
    }

    /**
     * Resets every static field holding look, follow, use-item, pillar, ore and chase-path
     * progress so the next reveal starts from defaults. Clearing OWNER_UUID means hiding also ends
     * any follow, and clearing TICK_LOGGED makes the tick message log again. BOT_UUID, BOT_HIDDEN
     * and BOT_ACTIVATED are not touched, so the hidden bot stays identifiable.
     */
    private static void clearStateForHide() {
        FALSEPLAYER_BODY_YAW_TARGET = 0.0f;
        FALSEPLAYER_NEXT_BODY_YAW_CHANGE_TICK = 0;
        FALSEPLAYER_BODY_TRACKING_CLOSEST_PLAYER = false;
        OWNER_UUID = null;
        TICK_LOGGED = false;
        USE_ITEM_TICKS_REMAINING = 0;
        USE_ITEM_OLD_MAIN_HAND = null;
        ORE_MINER_ENABLED = false;
        ORE_AUTO_DISABLE_WHEN_DONE = false;
        PILLAR_JUMPING_ENABLED = false;
        PILLAR_PLACE_COOLDOWN = 0;
        PILLAR_HAS_RESTORE_STATE = false;
        PILLAR_BASE_POS = null;
        PILLAR_OBSTACLE_POS = null;
        PILLAR_OBSTACLE_MINING = false;
        PILLAR_BREAK_PROGRESS = 0.0F;
        PILLAR_BREAK_STAGE = -1;
        ORE_MINER_HAS_RESTORE_STATE = false;
        ORE_MINER_PICKAXE_ORIGIN_SLOT = -1;
        ORE_MINER_GAVE_PICKAXE = false;
        ORE_CURRENT_TARGET = null;
        ORE_TARGET_QUEUE.clear();
        ORE_STAND_POS = null;
        ORE_PATH.clear();
        ORE_PATH_RECALC_COOLDOWN = 0;
        ORE_BREAK_PROGRESS = 0.0F;
        ORE_BREAK_STAGE = -1;
        ORE_TARGET_SET.clear();
        ORE_SCAN_ACTIVE = false;
        ORE_SCAN_DIM = null;
        TOO_CLOSE_PATH.clear();
        TOO_CLOSE_PATH_RECALC_COOLDOWN = 0;
    }

    // Idle "camera look" for the False Player (pretend body + head look behavior)
    private static final double HEAD_TRACKING_RANGE = 256.0D;
    /**
     * Within 4 blocks tickFalsePlayerLook turns the whole body toward the closest player
     * regardless of the yaw threshold, and keeps tracking as long as the player stays that close.
     */
    private static final double BODY_FACE_PLAYER_DISTANCE_SQ = 4.0D * 4.0D;
    private static final float TWITCH_BURST_DURATION = 20.0f;
    private static final float TWITCH_INTERVAL = 120.0f;
    private static final float TWITCH_AMPLITUDE = 0.4f;
    private static final float LEFT_RIGHT_SPEED = 8.0f;
    private static final float LEFT_RIGHT_AMPLITUDE = 0.03f;

    /**
     * Idle look state shared across ticks: the yaw the body turns toward, the bot tick count at
     * which a new random target is picked, and whether the body is following the closest player.
     * initFalsePlayerLookState seeds them on each reveal and clearStateForHide zeroes them.
     */
    private static float FALSEPLAYER_BODY_YAW_TARGET = 0.0f;
    private static int FALSEPLAYER_NEXT_BODY_YAW_CHANGE_TICK = 0;
    private static boolean FALSEPLAYER_BODY_TRACKING_CLOSEST_PLAYER = false;

    /**
     * Starts from the bot's current yaw so the first idle tick does not swing it, and schedules
     * the first random turn 20 ticks plus a random offset bounded by 60 later, counted on the
     * bot's f_19797_.
     */
    private static void initFalsePlayerLookState(ServerPlayer bot) {
        FALSEPLAYER_BODY_YAW_TARGET = bot.m_146908_();
        FALSEPLAYER_NEXT_BODY_YAW_CHANGE_TICK = bot.f_19797_ + 20 + bot.m_217043_().m_188503_(60);
        FALSEPLAYER_BODY_TRACKING_CLOSEST_PLAYER = false;
    }

    /**
     * A config value of zero or less falls back to 80 degrees for head yaw and 75 degrees for
     * pitch.
     */
    private static float getMaxHeadYawDegrees() {
        int v = Config.falsePlayerHeadYawLimitDegrees;
        return (v > 0) ? (float) v : 80.0f;
    }

    private static float getMaxHeadPitchDegrees() {
        int v = Config.falsePlayerHeadPitchLimitDegrees;
        return (v > 0) ? (float) v : 75.0f;
    }

    /**
     * Reads the same config as getMaxHeadYawDegrees, so the body begins turning just when the head
     * would have to pass its clamp to keep looking at the player.
     */
    private static float getBodyStartTrackYawDegrees() {
        int v = Config.falsePlayerHeadYawLimitDegrees;
        return (v > 0) ? (float) v : 80.0f;
    }

    /**
     * The stop threshold is 0.375 of the start angle, held at least 10 and at most 5 below the
     * start. Example: start 80 gives 30; start 20 gives 7.5, raised to 10; start 12 gives 4.5,
     * raised to 10, then lowered to 7. The gap between start and stop keeps the body from toggling
     * between tracking and idling every tick.
     */
    private static float getBodyStopTrackYawDegrees(float startYaw) {
        float stop = startYaw * 0.375f;
        stop = Math.max(10.0f, stop);
        stop = Math.min(startYaw - 5.0f, stop);
        return stop;
    }

    /**
     * Converts the horizontal offset to degrees and subtracts 90, the same formula
     * tickSpawnSimulation writes with Math.atan2 for a spawn yaw; only x and z enter, so height
     * differences do not change the result.
     */
    private static float getHeadYawToTarget(ServerPlayer bot, double targetX, double targetZ) {
        double dx = targetX - bot.m_20185_();
        double dz = targetZ - bot.m_20189_();
        return (float) (Mth.m_14136_(dz, dx) * (180.0/Math.PI)) - 90.0F;
    }

    /**
     * Measured from the bot's eye height, m_20186_ plus m_20192_, and negated, so a target above
     * the eyes gives a negative pitch and one below a positive pitch.
     */
    private static float getHeadPitchToTarget(ServerPlayer bot, double targetX, double targetY, double targetZ) {
        double dx = targetX - bot.m_20185_();
        double dy = targetY - (bot.m_20186_() + bot.m_20192_());
        double dz = targetZ - bot.m_20189_();
        double horizontalDistance = Math.sqrt(dx * dx + dz * dz);
        return (float) -(Mth.m_14136_(dy, horizontalDistance) * (180.0/Math.PI));
    }

    /**
     * Takes an absolute body yaw and, when a target is given, points the head at it: the head's
     * offset from the body is clamped to the configured yaw limit and the pitch to the pitch
     * limit. With a null target the head faces straight along the body at zero pitch. Example:
     * body 0, player 120 degrees to one side, limit 80, so the head stops at 80 and the rest is
     * left to the body turning.
     */
    private static void applyFalsePlayerHeadAndBody(ServerPlayer bot, @Nullable Player target, float bodyYawAbs) {
        float targetHeadYawRel = 0.0f;
        float targetHeadPitch = 0.0f;

        if (target != null) {
            float yawToPlayer = getHeadYawToTarget(bot, target.m_20185_(), target.m_20189_());
            targetHeadPitch = getHeadPitchToTarget(bot, target.m_20185_(), target.m_20188_(), target.m_20189_());
            targetHeadYawRel = Mth.m_14177_(yawToPlayer - bodyYawAbs);
        }

        float maxYaw = getMaxHeadYawDegrees();
        float maxPitch = getMaxHeadPitchDegrees();
        float finalYawRelDeg = Mth.m_14036_(targetHeadYawRel, -maxYaw, maxYaw);
        float finalPitchDeg = Mth.m_14036_(targetHeadPitch, -maxPitch, maxPitch);
        float finalHeadYawAbs = bodyYawAbs + finalYawRelDeg;

        // Computed before the setters below because it compares the bot's old angles with the new
        // ones; packets go out only when some angle moves by more than half a degree, so a steady
        // gaze sends nothing.
        boolean needsLookSync = Math.abs(Mth.m_14177_(bot.m_146908_() - bodyYawAbs)) > 0.5f
            || Math.abs(Mth.m_14177_(bot.m_6080_() - finalHeadYawAbs)) > 0.5f
            || Math.abs(bot.m_146909_() - finalPitchDeg) > 0.5f;

        bot.m_146922_(bodyYawAbs);
        bot.m_5618_(bodyYawAbs);
        bot.m_5616_(finalHeadYawAbs);
        bot.m_146926_(finalPitchDeg);

        if (needsLookSync) {
            syncLookToClients(bot);
        }
    }

    /**
     * Returns the nearest player in the bot's level within HEAD_TRACKING_RANGE, skipping the bot
     * itself, anything isPresenceBoundPlayer flags, and players for whom m_5833_ is true or
     * m_6084_ is false; null when none qualifies. On equal distance the earlier player in the
     * level's list wins.
     */
    @Nullable
    private static Player getClosestRealPlayer(ServerPlayer bot) {
        ServerLevel level = bot.m_284548_();
        Player best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (ServerPlayer p : level.m_6907_()) {
            if (p == bot) continue;
            if (isPresenceBoundPlayer(p)) continue;
            if (p.m_5833_()) continue;
            if (!p.m_6084_()) continue;

            double d = bot.m_20280_(p);
            if (d > HEAD_TRACKING_RANGE * HEAD_TRACKING_RANGE) continue;
            if (d < bestDistSq) {
                bestDistSq = d;
                best = p;
            }
        }
        return best;
    }

    /**
     * Idle body and head behaviour, run on visible ticks with no chase and no owner. With a player
     * in range it uses hysteresis: body tracking turns on when the player is within 4 blocks or
     * more than the start angle off the body, and off only when the player is farther and inside
     * the smaller stop angle. Without tracking the body picks a new random heading on a schedule.
     */
    private static void tickFalsePlayerLook(ServerPlayer bot) {
        Player closest = getClosestRealPlayer(bot);
        float bodyYaw = bot.m_146908_();

        if (closest != null) {
            float yawToPlayer = getHeadYawToTarget(bot, closest.m_20185_(), closest.m_20189_());
            float relativeYawNeeded = Mth.m_14177_(yawToPlayer - bodyYaw);
            boolean isVeryClose = bot.m_20280_(closest) <= BODY_FACE_PLAYER_DISTANCE_SQ;

            float startYaw = getBodyStartTrackYawDegrees();
            float stopYaw = getBodyStopTrackYawDegrees(startYaw);

            if (!FALSEPLAYER_BODY_TRACKING_CLOSEST_PLAYER
                && (isVeryClose || Math.abs(relativeYawNeeded) > startYaw)) {
                FALSEPLAYER_BODY_TRACKING_CLOSEST_PLAYER = true;
            }
            if (FALSEPLAYER_BODY_TRACKING_CLOSEST_PLAYER
                && !isVeryClose
                && Math.abs(relativeYawNeeded) < stopYaw) {
                FALSEPLAYER_BODY_TRACKING_CLOSEST_PLAYER = false;
                // Leaving tracking schedules the next random turn 20 ticks plus a random offset
                // bounded by 40 ahead, so the body keeps its last heading briefly before
                // wandering.
                FALSEPLAYER_NEXT_BODY_YAW_CHANGE_TICK = bot.f_19797_ + 20 + bot.m_217043_().m_188503_(40);
            }
            if (FALSEPLAYER_BODY_TRACKING_CLOSEST_PLAYER) {
                FALSEPLAYER_BODY_YAW_TARGET = yawToPlayer;
            }
        }

        if (!FALSEPLAYER_BODY_TRACKING_CLOSEST_PLAYER && bot.f_19797_ >= FALSEPLAYER_NEXT_BODY_YAW_CHANGE_TICK) {
            // The random factor is scaled by 160 and shifted by -80, so for a factor between 0 and
            // 1 the new target lies within 80 degrees either side of the current body yaw.
            float delta = (bot.m_217043_().m_188501_() * 160.0f) - 80.0f;
            FALSEPLAYER_BODY_YAW_TARGET = bodyYaw + delta;
            FALSEPLAYER_NEXT_BODY_YAW_CHANGE_TICK = bot.f_19797_ + 20 + bot.m_217043_().m_188503_(60);
        }

        // Tracking uses a step of 14 and idle turning a step of 6, passed to Mth.m_14148_ when
        // moving bodyYaw toward the target.
        float turnSpeed = FALSEPLAYER_BODY_TRACKING_CLOSEST_PLAYER ? 14.0f : 6.0f;
        float newBodyYaw = Mth.m_14148_(bodyYaw, FALSEPLAYER_BODY_YAW_TARGET, turnSpeed);
        applyFalsePlayerHeadAndBody(bot, closest, newBodyYaw);
    }

    /**
     * Returns the chase compound, creating and attaching an empty one if the key is missing or not
     * a compound (NBT type 10). Because it creates on read, even isTooCloseChaseActive leaves an
     * empty root behind; getTooCloseChaseUntilTick avoids that.
     */
    private static CompoundTag tooCloseRoot(ServerPlayer bot) {
        CompoundTag data = bot.getPersistentData();
        if (!data.m_128425_(NBT_TOO_CLOSE_ROOT, 10)) {
            data.m_128365_(NBT_TOO_CLOSE_ROOT, new CompoundTag());
        }
        return data.m_128469_(NBT_TOO_CLOSE_ROOT);
    }

    private static boolean isTooCloseChaseActive(ServerPlayer bot) {
        long until = tooCloseRoot(bot).m_128454_(NBT_TOO_CLOSE_UNTIL_TICK);
        return until > bot.m_9236_().m_46467_();
    }

    /**
     * Resets every chase key, sets the end to now plus 320 ticks and the next attack to now so the
     * first hit can land at once, and clears the shared static path. It then sends the start-chase
     * sound to real players within 15 blocks and, with a target, snaps body and head to face it. A
     * null target removes the stored UUID, so the next tickTooCloseChase finds no target and hides
     * the bot.
     */
    private static void startTooCloseChase(ServerPlayer bot, @Nullable Player target) {
        CompoundTag root = tooCloseRoot(bot);
        long now = bot.m_9236_().m_46467_();
        root.m_128356_(NBT_TOO_CLOSE_UNTIL_TICK, now + TOO_CLOSE_CHASE_DESPAWN_TICKS);
        root.m_128356_(NBT_TOO_CLOSE_NEXT_ATTACK_TICK, now);
        if (target != null) {
            root.m_128362_(NBT_TOO_CLOSE_TARGET_UUID, target.m_20148_());
        } else {
            root.m_128473_(NBT_TOO_CLOSE_TARGET_UUID);
        }
        root.m_128405_(NBT_TOO_CLOSE_AI_STATE, TOO_CLOSE_AI_CHASING);
        root.m_128356_(NBT_TOO_CLOSE_AI_UNTIL_TICK, 0L);
        root.m_128405_(NBT_TOO_CLOSE_STUCK_TICKS, 0);
        root.m_128356_(NBT_TOO_CLOSE_INTERACT_COOLDOWN_UNTIL, 0L);
        root.m_128473_(NBT_TOO_CLOSE_INTERACT_POS);
        root.m_128473_(NBT_TOO_CLOSE_LAST_TARGET_POS);
        TOO_CLOSE_PATH.clear();
        TOO_CLOSE_PATH_RECALC_COOLDOWN = 0;

        if (bot.m_9236_() instanceof ServerLevel serverLevel) {
            // Only players within 15 blocks of the bot get the start sound from here;
            // tickSpawnSimulation and forceNaturalSpawn also send it to their target directly.
            double maxDistSq = 15.0 * 15.0;
            for (ServerPlayer player : serverLevel.m_6907_()) {
                if (player == bot) continue;
                if (isPresenceBoundPlayer(player)) continue;
                if (player.m_5833_()) continue;
                if (!player.m_6084_()) continue;

                double d = bot.m_20280_(player);
                if (d > maxDistSq) continue;

                FalsePlayerServerPlayerNetwork.sendStartChaseSound(player, bot);
            }
        }

        // Face the target when the chase starts.
        if (target != null) {
            float yaw = getHeadYawToTarget(bot, target.m_20185_(), target.m_20189_());
            applyFalsePlayerHeadAndBody(bot, target, yaw);
        }
    }

    /**
     * Acts only for a bot revealed behind a player and not yet armed. Returns false only when it
     * has just started the chase, telling tickTooCloseChase to skip the distance trigger; every
     * other outcome returns true. The stare count grows by one per tick while the player is within
     * 4 blocks, has line of sight to the bot and looks inside the tight cone, and any miss sets it
     * back to zero.
     */
    private static boolean tryStartStareChase(ServerPlayer bot, Player closest) {
        CompoundTag data = bot.getPersistentData();
        if (!data.m_128425_(NBT_SPAWN_ROOT, 10)) return true;
        CompoundTag spawn = data.m_128469_(NBT_SPAWN_ROOT);
        if (!spawn.m_128471_(NBT_SPAWN_BEHIND)) return true;
        if (spawn.m_128471_(NBT_SPAWN_BEHIND_ARMED)) {
            spawn.m_128405_(NBT_SPAWN_STARE_TICKS, 0);
            return true;
        }

        // Must be within ~4 blocks to trigger the stare.
        if (bot.m_20280_(closest) > BEHIND_STARE_MAX_DISTANCE_SQ) {
            spawn.m_128405_(NBT_SPAWN_STARE_TICKS, 0);
            return true;
        }

        // Must have line-of-sight.
        boolean canSee = closest.m_142582_(bot);
        if (!canSee) {
            spawn.m_128405_(NBT_SPAWN_STARE_TICKS, 0);
            return true;
        }

        // Must be looking toward the false player (tight cone / ~30 degrees total).
        Vec3 look = closest.m_20154_().m_82541_();
        // The direction to the bot is flattened to the horizontal plane before normalising, so a
        // bot above or below the player still counts as in front when its x and z line up with the
        // look.
        Vec3 toMe = new Vec3(bot.m_20185_() - closest.m_20185_(), 0.0D, bot.m_20189_() - closest.m_20189_()).m_82541_();
        double dot = look.f_82479_ * toMe.f_82479_ + look.f_82481_ * toMe.f_82481_;
        if (dot < BEHIND_STARE_LOOK_DOT_MIN) {
            spawn.m_128405_(NBT_SPAWN_STARE_TICKS, 0);
            return true;
        }

        int stareTicks = spawn.m_128451_(NBT_SPAWN_STARE_TICKS) + 1;
        spawn.m_128405_(NBT_SPAWN_STARE_TICKS, stareTicks);
        // Reaching 60 also arms the spawn, so after this chase the behind-spawn restrictions stop
        // applying until hide removes the spawn root.
        if (stareTicks >= BEHIND_STARE_TRIGGER_TICKS) {
            spawn.m_128379_(NBT_SPAWN_BEHIND_ARMED, true);
            spawn.m_128405_(NBT_SPAWN_STARE_TICKS, 0);

            // Immediately start the chase from this stare.
            startTooCloseChase(bot, closest);
            return false;
        }
        return true;
    }

    /**
     * Gate for the distance trigger. Spawns with no spawn root or with the behind flag false pass,
     * as do armed ones. A behind spawn with no closest player fails, and one whose closest player
     * is within 6 blocks is armed and passes. Because this radius equals
     * TOO_CLOSE_TRIGGER_DISTANCE_SQ, arming and the distance test in tickTooCloseChase succeed on
     * the same tick.
     */
    private static boolean allowTooCloseAutoTrigger(ServerPlayer bot, @Nullable Player closest) {
        CompoundTag data = bot.getPersistentData();
        if (!data.m_128425_(NBT_SPAWN_ROOT, 10)) return true;
        CompoundTag spawn = data.m_128469_(NBT_SPAWN_ROOT);
        if (!spawn.m_128471_(NBT_SPAWN_BEHIND)) return true;
        if (spawn.m_128471_(NBT_SPAWN_BEHIND_ARMED)) return true;
        if (closest == null) return false;
        if (bot.m_20280_(closest) <= BEHIND_ARM_DISTANCE_SQ) {
            spawn.m_128379_(NBT_SPAWN_BEHIND_ARMED, true);
            return true;
        }
        return false;
    }

    /**
     * Result of one chase tick: active false tells tick to use owner following or idle looking
     * instead; vx and vz are the desired world-space horizontal motion, and when overrideVy is
     * set, vy replaces the vertical velocity in place of tick's own gravity.
     */
    private record TooCloseChaseMotion(boolean active, double vx, double vz, boolean overrideVy, double vy) {}

    /**
     * Runs the chase each visible tick: ends it when its timer expires, otherwise may start it
     * from the stare or distance trigger, then locks onto the stored target, handles obstacles in
     * a fixed order (step up, crouch, jump, open a door-like block, climb, path), faces the target
     * and attacks in range. Every branch that hides the bot returns an inactive result, and tick
     * checks isHidden right after this call.
     */
    private static TooCloseChaseMotion tickTooCloseChase(ServerPlayer bot) {
        if (bot.m_9236_().f_46443_) return new TooCloseChaseMotion(false, 0.0D, 0.0D, false, 0.0D);

        long now = bot.m_9236_().m_46467_();
        CompoundTag root = tooCloseRoot(bot);
        // The expiry test below also requires until > 0 because a missing end tick reads 0, which
        // would otherwise count as expired at once and hide a bot that never chased.
        long until = root.m_128454_(NBT_TOO_CLOSE_UNTIL_TICK);

        // Scripted despawn timer for the chase
        if (until > 0L && now >= until) {
            if (bot.m_9236_() instanceof ServerLevel serverLevel) {
                playSoundWithin(serverLevel, bot.m_20183_(), SoundEvents.f_11852_, SoundSource.AMBIENT, 0.3f,
                    1.2f + bot.m_217043_().m_188501_() * 0.3f, SOUND_CUTOFF_BLOCKS, bot.m_217043_());
            }
            MinecraftServer server = bot.m_20194_();
            if (server != null) hide(server, bot);
            return new TooCloseChaseMotion(false, 0.0D, 0.0D, false, 0.0D);
        }

        Player closest = getClosestRealPlayer(bot);

        // If not initiated yet, allow a stare-based arm to trigger the chase.
        boolean active = isTooCloseChaseActive(bot);
        // The stare check runs first; only when it did not start the chase are the behind-spawn
        // gate and the 6-block distance test tried, in that order.
        if (!active && closest != null && closest.m_6084_() && !closest.m_5833_()) {
            boolean continueChecks = tryStartStareChase(bot, closest);
            if (continueChecks && allowTooCloseAutoTrigger(bot, closest) && bot.m_20280_(closest) <= TOO_CLOSE_TRIGGER_DISTANCE_SQ) {
                startTooCloseChase(bot, closest);
                active = true;
            }
        }
        if (!active) return new TooCloseChaseMotion(false, 0.0D, 0.0D, false, 0.0D);

        // Lock onto the player we started chasing.
        Player target = null;
        MinecraftServer server = bot.m_20194_();
        // The target comes only from the stored UUID, not from the closest player, so the bot
        // keeps after the player it started on even if another one is nearer.
        if (server != null && root.m_128403_(NBT_TOO_CLOSE_TARGET_UUID)) {
            UUID id = root.m_128342_(NBT_TOO_CLOSE_TARGET_UUID);
            ServerPlayer locked = server.m_6846_().m_11259_(id);
            if (locked != null && locked.m_6084_() && !locked.m_5833_() && !isPresenceBoundPlayer(locked)) {
                target = locked;
            }
        }
        // A locked player who is offline, fails m_6084_, passes m_5833_ or carries a bot marker
        // ends the chase the same way as the timer: a sound and hide.
        if (target == null) {
            if (bot.m_9236_() instanceof ServerLevel serverLevel) {
                playSoundWithin(serverLevel, bot.m_20183_(), SoundEvents.f_11852_, SoundSource.AMBIENT, 0.3f,
                    1.2f + bot.m_217043_().m_188501_() * 0.3f, SOUND_CUTOFF_BLOCKS, bot.m_217043_());
            }
            if (server != null) hide(server, bot);
            return new TooCloseChaseMotion(false, 0.0D, 0.0D, false, 0.0D);
        }

        int aiState = root.m_128451_(NBT_TOO_CLOSE_AI_STATE);
        long aiUntil = root.m_128454_(NBT_TOO_CLOSE_AI_UNTIL_TICK);
        // Once the interacting pause lapses the state returns to chasing, so the freeze below
        // applies only for the 8 ticks set after a door, trapdoor or gate was used.
        if (aiUntil > 0L && now >= aiUntil) {
            root.m_128356_(NBT_TOO_CLOSE_AI_UNTIL_TICK, 0L);
            aiState = TOO_CLOSE_AI_CHASING;
            root.m_128405_(NBT_TOO_CLOSE_AI_STATE, aiState);
        }

        double vx = 0.0D;
        double vz = 0.0D;
        double dx = target.m_20185_() - bot.m_20185_();
        double dz = target.m_20189_() - bot.m_20189_();
        // Only horizontal distance is used, both for the heading and for the melee range below.
        double distSq = dx * dx + dz * dz;

        boolean overrideVy = false;
        double vy = 0.0D;

        // The tiny lower bound avoids dividing by zero when the bot stands on the target's exact x
        // and z; in that case horizontal motion stays zero.
        if (bot.m_9236_() instanceof ServerLevel serverLevel && distSq > 1.0e-9D) {
            double dist = Math.sqrt(distSq);
            double nx = dx / dist;
            double nz = dz / dist;

            // Strafe sideways for a while after getting blocked.
            long strafeUntil = root.m_128454_(NBT_TOO_CLOSE_STRAFE_UNTIL);
            int strafeDir = root.m_128451_(NBT_TOO_CLOSE_STRAFE_DIR);
            double speed = 0.28D;
            double dirX = nx;
            double dirZ = nz;

            // The perpendicular (-nz, nx) gets weight 0.88 and the straight heading 0.12, then the
            // sum is renormalised. Example: target due +X (nx 1, nz 0) with strafeDir 1 gives
            // (0.12, 0.88), about (0.135, 0.991) after normalising.
            if (strafeUntil > now && strafeDir != 0) {
                double px = -nz;
                double pz = nx;
                dirX = px * strafeDir * 0.88D + nx * 0.12D;
                dirZ = pz * strafeDir * 0.88D + nz * 0.12D;
                double len = Math.sqrt(dirX * dirX + dirZ * dirZ);
                if (len > 1.0e-9D) {
                    dirX /= len;
                    dirZ /= len;
                }
            }

            // Interacting state: freeze briefly to let the door/gate animate fully
            if (aiState == TOO_CLOSE_AI_INTERACTING && aiUntil > now) {
                vx = 0.0D;
                vz = 0.0D;
            } else {
                vx = dirX * speed;
                vz = dirZ * speed;

                // Probe for a collision just ahead
                double probeX = dirX * TOO_CLOSE_COLLISION_PROBE;
                double probeZ = dirZ * TOO_CLOSE_COLLISION_PROBE;
                // Blocked means the bot's box, moved 0.12 blocks along the heading, fails
                // serverLevel.m_45756_.
                boolean blocked = !serverLevel.m_45756_(bot, bot.m_20191_().m_82386_(probeX, 0.0D, probeZ));
                boolean wantSneak = false;

                // The tests run in order and stop at the first that clears: a plain step up keeps
                // the bot standing, while the two crouch tests look for a gap that only a box 1.5
                // blocks tall fits, level or one step up, and set wantSneak.
                if (blocked) {
                    if (canStepUpInsteadOfJump(serverLevel, bot, probeX, probeZ, dirX, dirZ)) {
                        blocked = false;
                    } else if (canSneakThrough(serverLevel, bot, probeX, probeZ)) {
                        blocked = false;
                        wantSneak = true;
                    } else if (canSneakStepUpInsteadOfJump(serverLevel, bot, probeX, probeZ)) {
                        blocked = false;
                        wantSneak = true;
                    }
                }

                // Sneak flag and pose are written only on a change, so a steady state writes
                // nothing new.
                if (wantSneak != bot.m_6144_()) {
                    bot.m_20260_(wantSneak);
                    bot.m_20124_(wantSneak ? Pose.CROUCHING : Pose.STANDING);
                }

                if (blocked) {
                    // A one-block obstacle that neither a step-up nor a sneak clears is jumped.
                    if (bot.m_20096_() && shouldJumpUpFullBlock(serverLevel, bot, bot.m_20183_().m_121945_(Direction.m_122372_((float) dirX, 0.0F, (float) dirZ)))) {
                        // Reached only when on the ground and the block ahead along the heading
                        // rises more than the step height but at most 1.25 blocks with two clear
                        // blocks above it; 0.42 then replaces vertical velocity for this tick.
                        overrideVy = true;
                        vy = 0.42D;
                    }
                    // Try open door/trapdoor/fence gate first
                    boolean interacted = tryOpenBlocking(serverLevel, bot, nx, nz, root, now);
                    // The door attempt uses the straight heading to the target (nx, nz), not the
                    // strafe direction, so it tries the block between bot and target.
                    if (interacted) {
                        root.m_128405_(NBT_TOO_CLOSE_AI_STATE, TOO_CLOSE_AI_INTERACTING);
                        // After a successful use the bot stands still for 8 ticks while the block
                        // changes; tryOpenBlocking also starts a 20-tick cooldown, so the next
                        // attempt waits longer than this pause.
                        root.m_128356_(NBT_TOO_CLOSE_AI_UNTIL_TICK, now + 8L);
                        vx = 0.0D;
                        vz = 0.0D;
                    } else {
                        // Try climbing immediately (ladder/vine) when blocked
                        BlockPos ladderPos = findClimbableForChase(serverLevel, bot, nx, nz);
                        if (ladderPos != null) {
                            // Climb toward the target's height while moving to the climbable's center
                            double dy = target.m_20186_() - bot.m_20186_();
                            // Climbs only when the target is more than one block higher or lower;
                            // otherwise vertical motion is left to tick's gravity handling. The
                            // horizontal pull toward the climbable's centre is capped at 0.12 per
                            // axis.
                            if (dy > 1.0D) {
                                overrideVy = true;
                                vy = 0.22D;
                            } else if (dy < -1.0D) {
                                overrideVy = true;
                                vy = -0.18D;
                            }
                            Vec3 toCenter = Vec3.m_82512_(ladderPos).m_82546_(bot.m_20182_());
                            vx = Mth.m_14008_(toCenter.f_82479_, -0.12D, 0.12D);
                            vz = Mth.m_14008_(toCenter.f_82481_, -0.12D, 0.12D);
                        } else {
                            // Fall back to A* pathing + strafing
                            followTooClosePath(serverLevel, bot, target.m_20183_(), root);
                            // Path motion replaces the strafe motion entirely; with no usable node
                            // the bot stops instead of pressing into the obstacle.
                            Vec3 pathMove = stepAlongTooClosePath(serverLevel, bot);
                            if (pathMove.m_82556_() > 1.0e-9D) {
                                vx = pathMove.f_82479_;
                                vz = pathMove.f_82481_;
                            } else {
                                vx = 0.0D;
                                vz = 0.0D;
                            }
                            // Jumps when the next path node is higher than the bot's feet block
                            // and the block two above the feet has an empty collision shape.
                            if (bot.m_20096_() && shouldJumpTowardNextPathNode(serverLevel, bot)) {
                                overrideVy = true;
                                vy = 0.42D;
                            }
                        }

                        // A new random side is picked only after the previous 40-tick strafe
                        // window has ended, so the bot commits to one side instead of flipping on
                        // every blocked tick.
                        if (root.m_128454_(NBT_TOO_CLOSE_STRAFE_UNTIL) <= now) {
                            int dirPick = bot.m_217043_().m_188499_() ? 1 : -1;
                            root.m_128405_(NBT_TOO_CLOSE_STRAFE_DIR, dirPick);
                            root.m_128356_(NBT_TOO_CLOSE_STRAFE_UNTIL, now + 40L);
                        }
                    }
                } else {
                    // Any unblocked tick ends strafing at once, so the bot heads straight at the
                    // target again.
                    root.m_128356_(NBT_TOO_CLOSE_STRAFE_UNTIL, 0L);
                    root.m_128405_(NBT_TOO_CLOSE_STRAFE_DIR, 0);
                }
            }
        }

        // The body snaps to the target's yaw every chase tick, without the gradual turning used
        // when idle; the head clamps still apply.
        float yaw = getHeadYawToTarget(bot, target.m_20185_(), target.m_20189_());
        applyFalsePlayerHeadAndBody(bot, target, yaw);

        // Periodic melee attack while in range
        double hitRangeSq = 1.5D * 1.5D;
        long nextAttack = root.m_128454_(NBT_TOO_CLOSE_NEXT_ATTACK_TICK);
        // Range is tested on horizontal distance only, so a player 1 block away but several blocks
        // higher is still hit. The next attack tick is set even when the hurt call throws, which
        // keeps the 20-tick pace.
        if (distSq <= hitRangeSq && now >= nextAttack) {
            try {
                bot.m_21011_(InteractionHand.MAIN_HAND, true);
                target.m_6469_(bot.m_269291_().m_269075_(bot), BOT_TOO_CLOSE_DAMAGE);
            } catch (Exception ignored) {}
            root.m_128356_(NBT_TOO_CLOSE_NEXT_ATTACK_TICK, now + 20L);
        }

        return new TooCloseChaseMotion(true, vx, vz, overrideVy, vy);
    }

    /**
     * Tries the block one step ahead along the heading, then the block above it, and acts only on
     * doors, trapdoors and fence gates not reported open. It simulates a main-hand use on the
     * block's centre; on a success result it swings, starts a 20-tick cooldown, records the
     * position and returns true. Returns false during the cooldown or when nothing was opened.
     */
    private static boolean tryOpenBlocking(ServerLevel level, ServerPlayer bot, double nx, double nz, CompoundTag root, long now) {
        long cdUntil = root.m_128454_(NBT_TOO_CLOSE_INTERACT_COOLDOWN_UNTIL);
        if (cdUntil > now) return false;

        Direction dir = Direction.m_122372_((float) nx, 0.0F, (float) nz);
        BlockPos base = bot.m_20183_().m_121945_(dir);
        BlockPos[] positions = new BlockPos[]{ base, base.m_7494_() };
        for (BlockPos p : positions) {
            BlockState state = level.m_8055_(p);
            Block b = state.m_60734_();
            if (!(b instanceof DoorBlock) && !(b instanceof TrapDoorBlock) && !(b instanceof FenceGateBlock)) {
                continue;
            }

            // A state whose open property cannot be read is treated as closed, so the use attempt
            // still goes ahead.
            boolean isOpen = false;
            try {
                if (b instanceof DoorBlock) {
                    isOpen = state.m_61143_(DoorBlock.f_52727_);
                } else if (b instanceof TrapDoorBlock) {
                    isOpen = state.m_61143_(TrapDoorBlock.f_57514_);
                } else if (b instanceof FenceGateBlock) {
                    isOpen = state.m_61143_(FenceGateBlock.f_53341_);
                }
            } catch (Exception ignored) {}

            if (isOpen) continue;

            Vec3 hitLoc = Vec3.m_82512_(p);
            BlockHitResult hit = new BlockHitResult(hitLoc, dir, p, false);
            InteractionResult result;
            try {
                result = state.m_60664_(level, bot, InteractionHand.MAIN_HAND, hit);
            } catch (Exception e) {
                result = InteractionResult.PASS;
            }

            if (result.m_19077_()) {
                bot.m_21011_(InteractionHand.MAIN_HAND, true);
                root.m_128356_(NBT_TOO_CLOSE_INTERACT_COOLDOWN_UNTIL, now + 20L);
                root.m_128356_(NBT_TOO_CLOSE_INTERACT_POS, p.m_121878_());
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the shared chase path at most every 10 calls, and even then keeps the old path if
     * the target's block has moved no more than 2 blocks since the last search. The goal is the
     * standable block near the target closest to the bot, cut to a nearer segment goal beyond 48
     * blocks. If A* fails, the lone goal is queued so the bot still heads for it.
     */
    private static void followTooClosePath(ServerLevel level, ServerPlayer bot, BlockPos targetPos, CompoundTag root) {
        // The post-decrement runs on every call, but an empty path skips the wait, so losing the
        // path leads to a search on the next call.
        if (TOO_CLOSE_PATH_RECALC_COOLDOWN-- > 0 && !TOO_CLOSE_PATH.isEmpty()) return;
        TOO_CLOSE_PATH_RECALC_COOLDOWN = TOO_CLOSE_PATH_RECALC_INTERVAL_TICKS;

        // Keep the current path while the target stays within 2 blocks of where it was
        long lastTarget = root.m_128454_(NBT_TOO_CLOSE_LAST_TARGET_POS);
        if (lastTarget != 0L) {
            BlockPos last = BlockPos.m_122022_(lastTarget);
            // A missing last-target key reads 0 and skips this reuse test, so the first search
            // always runs.
            if (last.m_123331_(targetPos) <= 4.0 && !TOO_CLOSE_PATH.isEmpty()) return;
        }
        root.m_128356_(NBT_TOO_CLOSE_LAST_TARGET_POS, targetPos.m_121878_());

        BlockPos start = bot.m_20183_();
        BlockPos goal = findTooCloseGoalPos(level, start, targetPos);
        if (goal == null) {
            TOO_CLOSE_PATH.clear();
            return;
        }
        // The limit is the shared 48-block pathfinding radius compared as squares; findPath
        // refuses goals farther than that, so a segment goal is used instead.
        int maxRadiusSq = ORE_PATHFIND_RADIUS * ORE_PATHFIND_RADIUS;
        if (start.m_123331_(goal) > maxRadiusSq) {
            BlockPos segment = pickSegmentGoal(level, start, goal);
            if (segment != null) {
                goal = segment;
            }
        }
        Deque<BlockPos> path = findPath(level, start, goal);
        TOO_CLOSE_PATH.clear();
        if (path != null && !path.isEmpty()) {
            TOO_CLOSE_PATH.addAll(path);
        } else if (!start.equals(goal) && isStandable(level, goal)) {
            TOO_CLOSE_PATH.addLast(goal);
        }
    }

    /**
     * Searches the 5 by 5 by 5 cube centred on the target for standable blocks and keeps the one
     * nearest the bot's start; among equal distances the first in dy, dx, dz loop order wins.
     * Returns null when none is standable.
     */
    @Nullable
    private static BlockPos findTooCloseGoalPos(ServerLevel level, BlockPos start, BlockPos targetPos) {
        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (int dy = -2; dy <= 2; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos candidate = targetPos.m_7918_(dx, dy, dz);
                    if (!isStandable(level, candidate)) continue;
                    double ds = start.m_123331_(candidate);
                    if (ds < bestDistSq) {
                        bestDistSq = ds;
                        best = candidate.m_7949_();
                    }
                }
            }
        }
        return best;
    }

    /**
     * Returns a world-space step of 0.22 toward the centre of the first path node. An unstandable
     * first node is dropped, and a node within 0.35 blocks horizontally counts as reached and is
     * removed; both cases return zero for that call, and the next call aims at the following node.
     */
    private static Vec3 stepAlongTooClosePath(ServerLevel level, ServerPlayer bot) {
        if (TOO_CLOSE_PATH.isEmpty()) return Vec3.f_82478_;
        BlockPos next = TOO_CLOSE_PATH.peekFirst();
        if (next == null) return Vec3.f_82478_;
        if (!isStandable(level, next)) {
            TOO_CLOSE_PATH.removeFirst();
            return Vec3.f_82478_;
        }
        double nx = next.m_123341_() + 0.5;
        double nz = next.m_123343_() + 0.5;
        double dx = nx - bot.m_20185_();
        double dz = nz - bot.m_20189_();
        double distSq = dx * dx + dz * dz;
        if (distSq <= 0.35 * 0.35) {
            TOO_CLOSE_PATH.removeFirst();
            return Vec3.f_82478_;
        }
        Vec3 dir = new Vec3(dx, 0.0, dz).m_82541_();
        double speed = 0.22;
        return new Vec3(dir.f_82479_ * speed, 0.0, dir.f_82481_ * speed);
    }

    /**
     * Requires being on the ground; builds a box with the bot's footprint but only 1.5 blocks tall
     * from its feet, and asks whether it is free once moved ahead by the probe offset.
     */
    private static boolean canSneakThrough(ServerLevel level, ServerPlayer bot, double vx, double vz) {
        if (!bot.m_20096_()) return false;
        AABB bb = bot.m_20191_();
        AABB crouch = new AABB(bb.f_82288_, bb.f_82289_, bb.f_82290_, bb.f_82291_, bb.f_82289_ + 1.5, bb.f_82293_);
        return level.m_45756_(bot, crouch.m_82386_(vx, 0.0D, vz));
    }

    /**
     * Same 1.5-tall box as canSneakThrough, also raised by the bot's step height, so it finds a
     * low ledge that only a crouched bot fits under; fails when the step height is effectively
     * zero.
     */
    private static boolean canSneakStepUpInsteadOfJump(ServerLevel level, ServerPlayer bot, double vx, double vz) {
        if (!bot.m_20096_()) return false;
        float step = bot.m_274421_();
        if (step <= 0.0001F) return false;

        AABB bb = bot.m_20191_();
        AABB crouch = new AABB(bb.f_82288_, bb.f_82289_, bb.f_82290_, bb.f_82291_, bb.f_82289_ + 1.5, bb.f_82293_);
        return level.m_45756_(bot, crouch.m_82386_(vx, step, vz));
    }

    /**
     * Checks the block at the bot's feet, then the block ahead along the heading, then the one
     * above that for the BlockTags.f_13082_ tag, returning the first match or null.
     */
    @Nullable
    private static BlockPos findClimbableForChase(ServerLevel level, ServerPlayer bot, double nx, double nz) {
        BlockPos here = bot.m_20183_();
        if (level.m_8055_(here).m_204336_(BlockTags.f_13082_)) return here;
        Direction dir = Direction.m_122372_((float) nx, 0.0F, (float) nz);
        BlockPos front = here.m_121945_(dir);
        if (level.m_8055_(front).m_204336_(BlockTags.f_13082_)) return front;
        BlockPos above = front.m_7494_();
        if (level.m_8055_(above).m_204336_(BlockTags.f_13082_)) return above;
        return null;
    }
    
    /**
     * Visible counterpart of spawnInternalHidden, used when forceTooCloseChase, forceNaturalSpawn
     * or spawn find no bot: it does not set the hidden entity flags, zeroes all look angles and
     * syncs them, resets life state and marks the bot shown. Failure handling matches the hidden
     * version: log, try removing the bot, return null.
     */
    @Nullable
    private static ServerPlayer spawnInternal(MinecraftServer server, ServerLevel level, BlockPos pos) {
        Connection connection = null;
        ServerPlayer bot = null;
        try {
            GameProfile profile = new GameProfile(UUID.randomUUID(), BOT_NAME);
            connection = createInMemoryConnection(PacketFlow.SERVERBOUND);
            bot = new ServerPlayer(server, level, profile);
            ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(server, connection, bot);
            bot.f_8906_ = listener;
            connection.m_129505_(listener);
            PlayerList playerList = server.m_6846_();
            bot.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, 0.0F, 0.0F);
            bot.m_146922_(0.0F);
            bot.m_5618_(0.0F);
            bot.m_5616_(0.0F);
            bot.m_146926_(0.0F);
            playerList.m_11261_(connection, bot);
            ensureNoNameTag(server, bot);
            syncLookToClients(bot);
            resetLifeState(bot);
            bot.getPersistentData().m_128379_(BOT_MARKER_KEY, true);
            bot.m_20049_("presence");
            BOT_UUID = profile.getId();
            bot.m_143403_(GameType.SURVIVAL);
            bot.m_150110_().f_35936_ = false;
            bot.m_150110_().f_35935_ = false;
            bot.m_6885_();
            bot.getPersistentData().m_128379_(NBT_HIDDEN_KEY, false);
            BOT_HIDDEN = false;
            return bot;
        } catch (Exception e) {
            LOGGER.error("Failed to spawn ServerPlayerBot", e);
            if (server != null && bot != null) {
                try { server.m_6846_().m_11286_(bot); } catch (Exception ignored) {}
            }
            return null;
        }
    }
    
    // ========== False Player Spawn Simulation ==========
    
    private record SpawnChoice(BlockPos pos, boolean behindPlayer) {}

    /**
     * True only for the presence:infinite_library and presence:the_mineshaft dimensions, which the
     * spawn rules treat as indoors at every position.
     */
    private static boolean isStructureDimension(ServerLevel level) {
        ResourceKey<Level> dim = level.m_46472_();
        String namespace = dim.m_135782_().m_135827_();
        String path = dim.m_135782_().m_135815_();
        if ("presence".equals(namespace)) {
            if ("infinite_library".equals(path) || "the_mineshaft".equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Indoors means a structure dimension, or level.m_45527_ being false for the block above the
     * player's feet.
     */
    private static boolean isIndoors(ServerLevel level, ServerPlayer player) {
        return isStructureDimension(level) || !level.m_45527_(player.m_20183_().m_7494_());
    }

    /**
     * Solid by m_60815_ and holding no fluid; used as the floor test for indoor spawns and by the
     * floor search.
     */
    private static boolean isDrySolid(BlockState state) {
        return state.m_60815_() && state.m_60819_().m_76178_();
    }

    /**
     * A spawn block needs an empty collision shape and no fluid, so blocks without collision pass
     * while any block holding a fluid fails.
     */
    private static boolean isSpawnSpaceClear(ServerLevel level, BlockPos pos, BlockState state) {
        return state.m_60812_(level, pos).m_83281_() && state.m_60819_().m_76178_();
    }

    /**
     * Outdoor spawns need ground that is dry and solid and also in one of the listed tags or
     * blocks; anything else, however solid, is refused.
     */
    private static boolean isNaturalGroundBlock(BlockState state) {
        if (!isDrySolid(state)) return false;
        if (state.m_204336_(BlockTags.f_144274_)
        || state.m_204336_(BlockTags.f_13029_)
        || state.m_204336_(BlockTags.f_13061_)
        || state.m_204336_(BlockTags.f_198156_)
        || state.m_60713_(Blocks.f_49994_)
        || state.m_60713_(Blocks.f_50129_)
        || state.m_60713_(Blocks.f_50127_)
        || state.m_60713_(Blocks.f_50134_)
        || state.m_60713_(Blocks.f_50135_)
        || state.m_60713_(Blocks.f_50136_)
        || state.m_60713_(Blocks.f_50730_)
        || state.m_60713_(Blocks.f_50137_)
        || state.m_60713_(Blocks.f_50259_)) {
        return true;
        }
        return false;
    }

    /**
     * Scans the column at x, z for a y with two clear blocks and a dry solid floor, trying centerY
     * first, then one below, one above, two below and so on out to 10 each way, and returns the
     * first hit. Heights below the level's lower bound or above 2 under its upper bound are
     * skipped; returns null when nothing fits.
     */
    @Nullable
    private static BlockPos findFloorNearY(ServerLevel level, int x, int z, int centerY) {
        for (int yOffset = 0; yOffset <= 10; yOffset++) {
            for (int sign : new int[]{0, -1, 1}) {
                int y = centerY + (yOffset * sign);
                if (y < level.m_141937_() || y > level.m_151558_() - 2) continue;
                BlockPos pos = new BlockPos(x, y, z);
                if (!isSpawnSpaceClear(level, pos, level.m_8055_(pos))) continue;
                if (!isSpawnSpaceClear(level, pos.m_7494_(), level.m_8055_(pos.m_7494_()))) continue;
                if (!isDrySolid(level.m_8055_(pos.m_7495_()))) continue;
                return pos;
            }
        }
        return null;
    }

    /**
     * Requires two clear blocks, then rules by where the player is, then a ray from the spawn's
     * eye point (1.6 above the floor) to the player's eye that must not hit a collider, ignoring
     * fluids. An indoor player only gets spawns that are also indoors on a dry solid floor; an
     * outdoor player gets natural ground at most 8 blocks above the player's own block.
     */
    private static boolean isValidNaturalSpawnPosition(ServerPlayer player, ServerLevel level, BlockPos pos) {
        if (!isSpawnSpaceClear(level, pos, level.m_8055_(pos))) return false;
        if (!isSpawnSpaceClear(level, pos.m_7494_(), level.m_8055_(pos.m_7494_()))) return false;
        
        BlockState below = level.m_8055_(pos.m_7495_());
        boolean playerIndoors = isIndoors(level, player);
        boolean spawnIndoors = isStructureDimension(level) || !level.m_45527_(pos.m_7494_());

        if (playerIndoors) {
            if (!isDrySolid(below)) return false;
            if (!spawnIndoors) return false;
        } else {
            if (!isNaturalGroundBlock(below)) return false;
            int maxAbove = 8;
            if (pos.m_123342_() > player.m_20183_().m_123342_() + maxAbove) return false;
        }
        
        Vec3 spawnEyePos = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1.6, pos.m_123343_() + 0.5);
        Vec3 playerPos = player.m_20299_(1.0F);
        HitResult hitResult = level.m_45547_(new ClipContext(spawnEyePos, playerPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hitResult.m_6662_() == HitResult.Type.BLOCK) return false;
        return true;
    }

    /**
     * Converts world-space horizontal motion into the (sideways, up, forward) input travel takes,
     * relative to the bot's current yaw. The vector is normalised first, so the magnitude of vx
     * and vz does not reach travel: chase 0.28, path 0.22 and climb pull 0.12 all become full
     * input. Example: yaw 0 with motion along +Z gives forward 1, strafe 0; yaw 90 with motion
     * along -X also gives forward 1.
     */
    private static Vec3 toTravelInput(ServerPlayer bot, double vx, double vz) {
        Vec3 world = new Vec3(vx, 0.0D, vz);
        if (world.m_82556_() < 1.0e-9D) return Vec3.f_82478_;
        world = world.m_82541_();

        // 0.017453292 is pi over 180, converting the yaw from degrees to radians.
        float yawRad = bot.m_146908_() * 0.017453292f;
        double sin = Mth.m_14031_(yawRad);
        double cos = Mth.m_14089_(yawRad);

        double forward = world.f_82479_ * (-sin) + world.f_82481_ * cos;
        double strafe  = world.f_82479_ * cos    + world.f_82481_ * sin;

        // Clamp to input-sized values (Minecraft expects ~[-1..1] magnitude)
        forward = Mth.m_14008_(forward, -1.0D, 1.0D);
        strafe  = Mth.m_14008_(strafe,  -1.0D, 1.0D);

        // travel uses (sideways, up, forward)
        return new Vec3(strafe, 0.0D, forward);
    }
    
    /**
     * True when the bot is on the ground, has a non-zero step height, its box raised by that
     * height and moved ahead by the probe is free, and the block ahead along (nx, nz) has a
     * non-empty collision shape.
     */
    private static boolean canStepUpInsteadOfJump(ServerLevel level, ServerPlayer bot, double probeX, double probeZ, double nx, double nz) {
        if (!bot.m_20096_()) return false;
        float step = bot.m_274421_();
        if (step <= 0.0001F) return false;

        if (!level.m_45756_(bot, bot.m_20191_().m_82386_(probeX, step, probeZ))) return false;

        Direction dir = Direction.m_122372_((float) nx, 0.0F, (float) nz);
        BlockPos front = bot.m_20183_().m_121945_(dir);
        BlockState frontState = level.m_8055_(front);
        VoxelShape shape = frontState.m_60812_(level, front);
        if (shape.m_83281_()) return false;
        return true;
    }

    /**
     * Reads the shared chase path without removing anything; returns false when there is no next
     * node or it is not above the bot's feet block.
     */
    private static boolean shouldJumpTowardNextPathNode(ServerLevel level, ServerPlayer bot) {
        BlockPos next = TOO_CLOSE_PATH.peekFirst();
        if (next == null) return false;
        int by = bot.m_20183_().m_123342_();
        if (next.m_123342_() <= by) return false;
        BlockPos headPos = bot.m_20183_().m_6630_(2);
        return level.m_8055_(headPos).m_60812_(level, headPos).m_83281_();
    }

    /**
     * Jump test for a single-block rise: the obstacle's collision top minus the bot's feet height
     * must exceed the step height by more than 0.001 and be at most 1.25, and both blocks above
     * the obstacle must be empty. Example with a step height of 0.6: a full block at foot level
     * gives 1.0 and jumps, a half-height block gives 0.5 and is left to stepping, and a 1.5-tall
     * shape is refused.
     */
    private static boolean shouldJumpUpFullBlock(ServerLevel level, ServerPlayer bot, BlockPos front) {
        float step = bot.m_274421_();
        if (step <= 0.0001F) return false;

        BlockState frontState = level.m_8055_(front);
        VoxelShape frontShape = frontState.m_60812_(level, front);
        if (frontShape.m_83281_()) return false;

        double obstacleTop = front.m_123342_() + frontShape.m_83297_(Direction.Axis.Y);
        double delta = obstacleTop - bot.m_20186_();
        if (delta <= step + 0.001D) return false;
        if (delta > 1.25D) return false; // keep to 1 block

        BlockPos above1 = front.m_7494_();
        BlockPos above2 = front.m_6630_(2);
        if (!level.m_8055_(above1).m_60812_(level, above1).m_83281_()) return false;
        if (!level.m_8055_(above2).m_60812_(level, above2).m_83281_()) return false;

        return true;
    }

    /**
     * Covers both this bot's marker and PLAYERBOT_MARKER_KEY, so players flagged by either are
     * left out of tracking, targeting and chase sounds.
     */
    private static boolean isPresenceBoundPlayer(ServerPlayer player) {
        return player.getPersistentData().m_128471_(BOT_MARKER_KEY)
            || player.getPersistentData().m_128471_(PLAYERBOT_MARKER_KEY);
    }

    /**
     * Rolls a strategy: 0 tries a spot behind the player's view, 1 a spot hidden behind a block,
     * any other value goes straight on. Whatever fails falls through to 15 random ring tries,
     * whose result is never flagged as behind. Ring distance is min plus rand^0.7 times the span,
     * raised to at least min + 2; the power biases toward the far end, so min 20, max 40 and rand
     * 0.5 give about 32.3.
     */
    @Nullable
    private static SpawnChoice findSpawnPosition(ServerPlayer player, ServerLevel level, RandomSource random) {
        int spawnType = random.m_188503_(3);

        if (spawnType == 0) {
            BlockPos behindPlayerPos = findPositionBehindPlayer(player, level, random);
            if (behindPlayerPos != null) return new SpawnChoice(behindPlayerPos, true);
        } else if (spawnType == 1) {
            BlockPos behindBlockPos = findPositionBehindBlock(player, level, random);
            if (behindBlockPos != null) return new SpawnChoice(behindBlockPos, false);
        }
        
        for (int i = 0; i < 15; i++) {
            double angle = random.m_188500_() * Math.PI * 2;
            double normalizedRand = Math.pow(random.m_188500_(), 0.7);
            double distance = Config.falsePlayerSpawnMinDistance + normalizedRand * (Config.falsePlayerSpawnMaxDistance - Config.falsePlayerSpawnMinDistance);

            double minSafe = (double) Config.falsePlayerSpawnMinDistance + 2.0;
            distance = Math.max(distance, minSafe);
            
            double x = player.m_20185_() + Math.cos(angle) * distance;
            double z = player.m_20189_() + Math.sin(angle) * distance;

            BlockPos pos;
            // Indoors the floor is searched near the player's own height; outdoors the spot
            // becomes the MOTION_BLOCKING_NO_LEAVES heightmap top at that column.
            if (isIndoors(level, player)) {
                pos = findFloorNearY(level, (int) x, (int) z, player.m_20183_().m_123342_());
                if (pos == null) continue;
            } else {
                pos = BlockPos.m_274561_(x, player.m_20186_(), z);
                pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
            }
            
            // Distance is measured again from the block's integer x and z, since truncating to
            // block coordinates can bring the spot under the minimum.
            double finalDistance = Math.sqrt((pos.m_123341_() - player.m_20185_()) * (pos.m_123341_() - player.m_20185_()) + 
                                            (pos.m_123343_() - player.m_20189_()) * (pos.m_123343_() - player.m_20189_()));
            if (finalDistance < Config.falsePlayerSpawnMinDistance) continue;

            if (isValidNaturalSpawnPosition(player, level, pos)) return new SpawnChoice(pos, false);
        }
        return null;
    }

    /**
     * Same floor, indoor and height rules as isValidNaturalSpawnPosition but without the
     * sight-line test, since this spot is chosen to be behind a block.
     */
    private static boolean isValidBehindBlockSpawnPosition(ServerPlayer player, ServerLevel level, BlockPos pos) {
        if (!isSpawnSpaceClear(level, pos, level.m_8055_(pos))) return false;
        if (!isSpawnSpaceClear(level, pos.m_7494_(), level.m_8055_(pos.m_7494_()))) return false;
        
        BlockState below = level.m_8055_(pos.m_7495_());
        
        boolean playerIndoors = isIndoors(level, player);
        boolean spawnIndoors = isStructureDimension(level) || !level.m_45527_(pos.m_7494_());

        if (playerIndoors) {
            if (!isDrySolid(below)) return false;
            if (!spawnIndoors) return false;
        } else {
            if (!isNaturalGroundBlock(below)) return false;
            int maxAbove = 8;
            if (pos.m_123342_() > player.m_20183_().m_123342_() + maxAbove) return false;
        }
        
        return true;
    }
    
    /**
     * Finds a position behind a block that's between the player and the intended spawn position
     */
    @Nullable
    private static BlockPos findPositionBehindBlock(ServerPlayer player, ServerLevel level, RandomSource random) {
        // Up to 20 tries: pick a point 7 to 16 blocks away, trace from the player's eye to that
        // point's eye height, and if the ray stops on a block passing m_60815_, step one block
        // beyond it along the player-to-block direction at the point's height, re-floor and
        // validate. Tries whose ray reaches the point unobstructed are dropped.
        for (int attempt = 0; attempt < 20; attempt++) {
            double angle = random.m_188500_() * Math.PI * 2;
            double normalizedRand = Math.pow(random.m_188500_(), 0.7);
            double minDistance = 7.0;
            double maxDistance = 16.0;
            double distance = minDistance + normalizedRand * (maxDistance - minDistance);
            
            distance = Math.max(distance, minDistance);
            
            double targetX = player.m_20185_() + Math.cos(angle) * distance;
            double targetZ = player.m_20189_() + Math.sin(angle) * distance;
            
            BlockPos targetPos;
            if (isIndoors(level, player)) {
                targetPos = findFloorNearY(level, (int) targetX, (int) targetZ, player.m_20183_().m_123342_());
                if (targetPos == null) continue;
            } else {
                targetPos = BlockPos.m_274561_(targetX, player.m_20186_(), targetZ);
                targetPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, targetPos);
            }
            
            Vec3 playerEyePos = player.m_20299_(1.0F);
            Vec3 targetEyePos = new Vec3(targetPos.m_123341_() + 0.5, targetPos.m_123342_() + 1.6, targetPos.m_123343_() + 0.5);
            BlockHitResult hitResult = level.m_45547_(new ClipContext(playerEyePos, targetEyePos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            
            if (hitResult.m_6662_() == HitResult.Type.BLOCK) {
                BlockPos occludingBlock = hitResult.m_82425_();
                if (level.m_8055_(occludingBlock).m_60815_()) {
                    double dirX = occludingBlock.m_123341_() - player.m_20185_();
                    double dirZ = occludingBlock.m_123343_() - player.m_20189_();
                    double dirLength = Math.sqrt(dirX * dirX + dirZ * dirZ);
                    
                    if (dirLength > 0.1) {
                        dirX /= dirLength;
                        dirZ /= dirLength;
                        // Example: player at x 0, z 0 and occluder at x 10, z 0 give the unit
                        // direction (1, 0), so the spot is x 11, z 0, directly behind the block as
                        // seen from the player.
                        BlockPos spawnPos = BlockPos.m_274561_(occludingBlock.m_123341_() + dirX, targetPos.m_123342_(), occludingBlock.m_123343_() + dirZ);
                        
                        double finalDistance = Math.sqrt((spawnPos.m_123341_() - player.m_20185_()) * (spawnPos.m_123341_() - player.m_20185_()) + (spawnPos.m_123343_() - player.m_20189_()) * (spawnPos.m_123343_() - player.m_20189_()));
                        
                        // The shifted spot must still be 7 to 16 blocks away horizontally; its
                        // height is then corrected by the floor search indoors or the heightmap
                        // outdoors, and an indoor search that fails keeps the unfloored spot for
                        // validation to judge.
                        if (finalDistance >= minDistance && finalDistance <= maxDistance) {
                            if (isIndoors(level, player)) {
                                BlockPos floor = findFloorNearY(level, spawnPos.m_123341_(), spawnPos.m_123343_(), player.m_20183_().m_123342_());
                                if (floor != null) spawnPos = floor;
                            } else {
                                spawnPos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, spawnPos);
                            }
                            
                            if (isValidBehindBlockSpawnPosition(player, level, spawnPos)) return spawnPos;
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Spawns the False Player behind the player's view direction (dead angle)
     */
    @Nullable
    private static BlockPos findPositionBehindPlayer(ServerPlayer player, ServerLevel level, RandomSource random) {
        // Up to 15 tries at 7 to 16 blocks straight behind the player's facing; each spot is
        // floored like the ring search, must stay at least 7 blocks away horizontally, and must
        // pass isValidNaturalSpawnPosition, including its sight line to the player's eyes.
        for (int attempt = 0; attempt < 15; attempt++) {
            float playerYaw = player.m_146908_();
            double yawRad = Math.toRadians(playerYaw);
            
            // Example: yaw 0 faces +Z; adding pi gives x = px - sin(pi)d = px and z = pz +
            // cos(pi)d = pz - d, so the spot is d blocks toward -Z. Only the distance is random,
            // so all tries lie on the same line behind the player.
            double behindAngle = yawRad + Math.PI;
            
            double normalizedRand = Math.pow(random.m_188500_(), 0.7);
            double minDistance = 7.0;
            double maxDistance = 16.0;
            double distance = minDistance + normalizedRand * (maxDistance - minDistance);
            
            distance = Math.max(distance, minDistance);
            
            // Minecraft yaw faces along (-sin, cos)
            double x = player.m_20185_() - Math.sin(behindAngle) * distance;
            double z = player.m_20189_() + Math.cos(behindAngle) * distance;

            BlockPos pos;
            if (isIndoors(level, player)) {
                pos = findFloorNearY(level, (int) x, (int) z, player.m_20183_().m_123342_());
                if (pos == null) continue;
            } else {
                pos = BlockPos.m_274561_(x, player.m_20186_(), z);
                pos = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos);
            }
            
            double finalDistance = Math.sqrt((pos.m_123341_() - player.m_20185_()) * (pos.m_123341_() - player.m_20185_()) + (pos.m_123343_() - player.m_20189_()) * (pos.m_123343_() - player.m_20189_()));
            if (finalDistance < minDistance) continue;

            if (isValidNaturalSpawnPosition(player, level, pos)) return pos;
        }
        return null;
    }
    
    /**
     * Read-only lookup that, unlike tooCloseRoot, does not create the chase compound; returns 0
     * when there is none.
     */
    private static long getTooCloseChaseUntilTick(ServerPlayer bot) {
        CompoundTag data = bot.getPersistentData();
        if (!data.m_128425_(NBT_TOO_CLOSE_ROOT, 10)) return 0L;
        CompoundTag root = data.m_128469_(NBT_TOO_CLOSE_ROOT);
        return root.m_128454_(NBT_TOO_CLOSE_UNTIL_TICK);
    }

    /**
     * Creates the spawn root if missing and records a behind-player reveal that is not yet armed,
     * with a zero stare count.
     */
    private static void markSpawnedBehindPlayer(ServerPlayer bot) {
        CompoundTag data = bot.getPersistentData();
        CompoundTag spawn;
        if (!data.m_128425_(NBT_SPAWN_ROOT, 10)) {
            spawn = new CompoundTag();
            data.m_128365_(NBT_SPAWN_ROOT, spawn);
        } else {
            spawn = data.m_128469_(NBT_SPAWN_ROOT);
        }
        spawn.m_128379_(NBT_SPAWN_BEHIND, true);
        spawn.m_128379_(NBT_SPAWN_BEHIND_ARMED, false);
        spawn.m_128405_(NBT_SPAWN_STARE_TICKS, 0);
    }
    
    /**
     * Runs only while spawning is enabled and the bot is hidden. For each eligible player it
     * enforces, in order, the cooldown, the minimum time since that player's last spawn and a gate
     * on every 20th player tick, then rolls the spawn chance. A failed roll sets a new cooldown; a
     * success finds a spot, reveals the bot facing the player, may start a chase and stamps
     * cooldown and last-spawn time. It returns after the first reveal, so at most one player gets
     * the bot per call.
     */
    private static void tickSpawnSimulation(MinecraftServer server, ServerPlayer bot) {
        if (!Config.falsePlayerSpawnEnabled) return;
        if (!isHidden(bot)) return;

        for (ServerPlayer serverPlayer : server.m_6846_().m_11314_()) {
            if (serverPlayer.m_20148_().equals(bot.m_20148_())) continue;
            if (serverPlayer.m_5833_()) continue;
            if (!(serverPlayer.m_9236_() instanceof ServerLevel serverLevel)) continue;

            CompoundTag playerData = serverPlayer.getPersistentData();
            String cooldownKey = "falsePlayerSpawnCooldown";
            String lastSpawnKey = "falsePlayerSpawnLastSpawnTime";
            long currentTime = serverLevel.m_46467_();

            if (playerData.m_128425_(cooldownKey, 4)) {
                long cooldownUntil = playerData.m_128454_(cooldownKey);
                if (currentTime < cooldownUntil) continue;
                playerData.m_128473_(cooldownKey);
            }

            if (playerData.m_128425_(lastSpawnKey, 4)) {
                long lastSpawnTime = playerData.m_128454_(lastSpawnKey);
                // Converts ticks to seconds before comparing with the config: 1200 ticks since the
                // last spawn count as 60.
                long timeSinceLastSpawn = (currentTime - lastSpawnTime) / 20;
                if (timeSinceLastSpawn < Config.falsePlayerSpawnMinTimeSinceLast) continue;
            }

            // Gates on every 20th value of the player's own f_19797_, so each player is rolled
            // once per 20 of their ticks.
            if (serverPlayer.f_19797_ % 20 != 0) continue;

            RandomSource random = serverLevel.m_213780_();
            double spawnChance = Config.falsePlayerSpawnChance;

            // Movement, sneaking and health under half of m_21233_ scale the chance, and the
            // product is capped at 1.0; with this option off the configured chance is used as is.
            if (Config.falsePlayerSpawnCheckPlayerState) {
                double movementSpeed = serverPlayer.m_20184_().m_82556_();
                if (movementSpeed > 0.01) spawnChance *= Config.falsePlayerSpawnMovementBonus;
                if (serverPlayer.m_6144_()) spawnChance *= Config.falsePlayerSpawnSneakingPenalty;
                float healthPercent = serverPlayer.m_21223_() / serverPlayer.m_21233_();
                if (healthPercent < 0.5f) spawnChance *= Config.falsePlayerSpawnLowHealthBonus;
                spawnChance = Math.min(spawnChance, 1.0);
            }

            // Failing the roll starts a new random cooldown, so this player is not rolled again
            // until it runs out.
            if (random.m_188500_() > spawnChance) {
                int minTicks = Config.falsePlayerSpawnCooldownMinMinutes * 60 * 20;
                int maxTicks = Config.falsePlayerSpawnCooldownMaxMinutes * 60 * 20;
                long cooldownTicks = minTicks + random.m_188503_(Math.max(1, maxTicks - minTicks));
                playerData.m_128356_(cooldownKey, currentTime + cooldownTicks);
                continue;
            }

            playerData.m_128473_(cooldownKey);

            SpawnChoice choice = findSpawnPosition(serverPlayer, serverLevel, random);
            // With no spot found the cooldown stays removed, so the player is rolled again at the
            // next 20-tick gate.
            if (choice == null) continue;

            BlockPos spawnPos = choice.pos();
            // The mark is written before showAt, which clears the chase root but not the spawn
            // root, so the behind-spawn rules apply from the first chase tick.
            if (choice.behindPlayer()) {
                markSpawnedBehindPlayer(bot);
            }

            double dx = serverPlayer.m_20185_() - spawnPos.m_123341_();
            double dz = serverPlayer.m_20189_() - spawnPos.m_123343_();
            // Yaw that faces the player from the spawn block: with the player 10 blocks toward +Z,
            // dx 0 and dz 10 give atan2 of 90 degrees, minus 90 is yaw 0.
            float yaw = (float) (Math.atan2(dz, dx) * (180.0/Math.PI)) - 90.0F;

            showAt(serverLevel, bot, spawnPos, yaw);

            double chaseChance = Config.falsePlayerSpawnChaseChance;
            // The chase is rolled apart from the spawn; the target also gets the start sound
            // directly, since startTooCloseChase only sends it to players within 15 blocks of the
            // bot.
            if (chaseChance > 0.0D && random.m_188500_() < chaseChance) {
                startTooCloseChase(bot, serverPlayer);
                FalsePlayerServerPlayerNetwork.sendStartChaseSound(serverPlayer, bot);
            }

            RandomSource random2 = serverLevel.m_213780_();
            int minTicks = Config.falsePlayerSpawnCooldownMinMinutes * 60 * 20;
            int maxTicks = Config.falsePlayerSpawnCooldownMaxMinutes * 60 * 20;
            long cooldownTicks = minTicks + random2.m_188503_(Math.max(1, maxTicks - minTicks));
            playerData.m_128356_(cooldownKey, currentTime + cooldownTicks);
            playerData.m_128356_(lastSpawnKey, currentTime);
            return;
        }
    }
    
    /**
     * Handles despawn simulation
     */
    private static void tickDespawnSimulation(MinecraftServer server, ServerPlayer bot) {
        // Checked once per 20 game ticks while visible. In order it hides the bot when the chase
        // end tick has passed, when no real player is in range or the nearest is beyond the
        // despawn distance, or when time-based despawn is on and the bot has been visible for more
        // than that many ticks; each case plays the same sound first.
        if (isHidden(bot)) return;

        ServerLevel serverLevel = bot.m_284548_();
        if (serverLevel.m_46467_() % 20 != 0) return;

        long chaseUntil = getTooCloseChaseUntilTick(bot);
        if (chaseUntil > 0L && serverLevel.m_46467_() >= chaseUntil) {
            playSoundWithin(serverLevel, bot.m_20183_(), SoundEvents.f_11852_, SoundSource.AMBIENT, 0.3f,
                1.2f + bot.m_217043_().m_188501_() * 0.3f, SOUND_CUTOFF_BLOCKS, bot.m_217043_());
            hide(server, bot);
            return;
        }

        Player nearestPlayer = getClosestRealPlayer(bot);
        // The first factor is cast to double so the squared despawn distance is computed in
        // floating point.
        if (nearestPlayer == null || bot.m_20280_(nearestPlayer) > (double)Config.falsePlayerSpawnDespawnDistance * Config.falsePlayerSpawnDespawnDistance) {
            playSoundWithin(serverLevel, bot.m_20183_(), SoundEvents.f_11852_, SoundSource.AMBIENT, 0.3f,
                1.2f + bot.m_217043_().m_188501_() * 0.3f, SOUND_CUTOFF_BLOCKS, bot.m_217043_());
            hide(server, bot);
            return;
        }

        // If the spawn time key is missing it is set to now here, so the age counts from this
        // check.
        if (Config.falsePlayerSpawnTimeBasedDespawn > 0) {
            CompoundTag data = bot.getPersistentData();
            if (!data.m_128425_(NBT_SPAWN_TIME_KEY, 4)) {
                data.m_128356_(NBT_SPAWN_TIME_KEY, serverLevel.m_46467_());
            }
            long spawnTime = data.m_128454_(NBT_SPAWN_TIME_KEY);
            long age = serverLevel.m_46467_() - spawnTime;
            if (age > Config.falsePlayerSpawnTimeBasedDespawn) {
                playSoundWithin(serverLevel, bot.m_20183_(), SoundEvents.f_11852_, SoundSource.AMBIENT, 0.3f,
                    1.2f + bot.m_217043_().m_188501_() * 0.3f, SOUND_CUTOFF_BLOCKS, bot.m_217043_());
                hide(server, bot);
            }
        }
    }

    /**
     * Hides an existing bot and reports whether there was one; it does not create a bot.
     */
    public static boolean despawn(MinecraftServer server) {
        ServerPlayer bot = get(server);
        if (bot == null) return false;
        hide(server, bot);
        return true;
    }

    /**
     * Finds or creates the bot, places it behind the target or on the target's own block, faces it
     * at the target and starts a chase at once. It does not check the hidden state, the day-3
     * activation or any spawn cooldown.
     */
    public static boolean forceTooCloseChase(MinecraftServer server, ServerPlayer target) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            bot = spawnInternal(server, target.m_284548_(), target.m_20183_());
            if (bot == null) return false;
        }

        // Without a spot behind the player the bot appears on the target's own block.
        BlockPos pos = target.m_20183_();
        BlockPos behind = findPositionBehindPlayer(target, target.m_284548_(), target.m_284548_().m_213780_());
        if (behind != null) pos = behind;

        double dx = target.m_20185_() - pos.m_123341_();
        double dz = target.m_20189_() - pos.m_123343_();
        float yaw = (float) (Math.atan2(dz, dx) * (180.0/Math.PI)) - 90.0F;

        showAt(target.m_284548_(), bot, pos, yaw);
        startTooCloseChase(bot, target);
        return true;
    }

    /**
     * Forces a reveal near target, creating the bot if needed and hiding a visible one first so
     * the reveal starts from reset state. Tries up to 10 findSpawnPosition calls, then up to 10
     * behind-player searches, then 30 ring tries, then the target's own column, and returns false
     * only when all fail. A found spot gets the same mark, reveal and chase roll as
     * tickSpawnSimulation, but no cooldown is written.
     */
    public static boolean forceNaturalSpawn(MinecraftServer server, ServerPlayer target) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            bot = spawnInternal(server, target.m_284548_(), target.m_20183_());
            if (bot == null) return false;
        }
        if (!isHidden(bot)) {
            hide(server, bot);
        }

        ServerLevel serverLevel = target.m_284548_();
        RandomSource random = serverLevel.m_213780_();

        SpawnChoice choice = null;
        for (int attempt = 0; attempt < 10 && choice == null; attempt++) {
            choice = findSpawnPosition(target, serverLevel, random);
        }

        BlockPos spawnPos = null;
        boolean spawnedBehind = false;

        if (choice != null) {
            spawnPos = choice.pos();
            spawnedBehind = choice.behindPlayer();
        } else {
            for (int attempt = 0; attempt < 10; attempt++) {
                BlockPos behind = findPositionBehindPlayer(target, serverLevel, random);
                if (behind != null) {
                    spawnPos = behind;
                    spawnedBehind = true;
                    break;
                }
            }
        }

        if (spawnPos == null) {
            // Unlike findSpawnPosition this ring draws distance evenly between min and max, with
            // no power bias and no +2 margin, and also rejects spots that end up beyond max.
            for (int attempt = 0; attempt < 30; attempt++) {
                double angle = random.m_188500_() * Math.PI * 2.0;
                double minDistance = Config.falsePlayerSpawnMinDistance;
                double maxDistance = Config.falsePlayerSpawnMaxDistance;
                double distance = minDistance + random.m_188500_() * (maxDistance - minDistance);

                double x = target.m_20185_() + Math.cos(angle) * distance;
                double z = target.m_20189_() + Math.sin(angle) * distance;
                BlockPos candidate;
                if (isIndoors(serverLevel, target)) {
                    candidate = findFloorNearY(serverLevel, (int) x, (int) z, target.m_20183_().m_123342_());
                    if (candidate == null) continue;
                } else {
                    candidate = serverLevel.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274561_(x, target.m_20186_(), z));
                }

                double finalDistance = Math.sqrt((candidate.m_123341_() - target.m_20185_()) * (candidate.m_123341_() - target.m_20185_())
                    + (candidate.m_123343_() - target.m_20189_()) * (candidate.m_123343_() - target.m_20189_()));
                if (finalDistance < minDistance || finalDistance > maxDistance) continue;

                if (!isValidNaturalSpawnPosition(target, serverLevel, candidate)) continue;

                spawnPos = candidate;
                break;
            }

            // Last resort at the target's own column, accepted only if it still lies within the
            // configured distance band and passes isValidNaturalSpawnPosition; otherwise the call
            // returns false.
            if (spawnPos == null) {
                BlockPos fallback;
                if (isIndoors(serverLevel, target)) {
                    fallback = findFloorNearY(serverLevel, target.m_20183_().m_123341_(), target.m_20183_().m_123343_(), target.m_20183_().m_123342_());
                } else {
                    fallback = serverLevel.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.m_274561_(target.m_20185_(), target.m_20186_(), target.m_20189_()));
                }
                if (fallback != null) {
                    double minDistance = Config.falsePlayerSpawnMinDistance;
                    double maxDistance = Config.falsePlayerSpawnMaxDistance;
                    double finalDistance = Math.sqrt((fallback.m_123341_() - target.m_20185_()) * (fallback.m_123341_() - target.m_20185_())
                        + (fallback.m_123343_() - target.m_20189_()) * (fallback.m_123343_() - target.m_20189_()));
                    if (finalDistance >= minDistance && finalDistance <= maxDistance && isValidNaturalSpawnPosition(target, serverLevel, fallback)) {
                        spawnPos = fallback;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }

        if (spawnedBehind) {
            markSpawnedBehindPlayer(bot);
        }

        double dx = target.m_20185_() - spawnPos.m_123341_();
        double dz = target.m_20189_() - spawnPos.m_123343_();
        float yaw = (float) (Math.atan2(dz, dx) * (180.0/Math.PI)) - 90.0F;

        showAt(serverLevel, bot, spawnPos, yaw);

        double chaseChance = Config.falsePlayerSpawnChaseChance;
        if (chaseChance > 0.0D && random.m_188500_() < chaseChance) {
            startTooCloseChase(bot, target);
            FalsePlayerServerPlayerNetwork.sendStartChaseSound(target, bot);
        }

        return true;
    }
    /**
    * Make False Player start following a player.
    */
    public static boolean follow(ServerPlayer owner) {
        // Records the owner only when a bot exists; tick then walks toward that player whenever no
        // chase is active, and hide clears the owner through clearStateForHide.
        MinecraftServer server = owner.m_20194_();
        if (server == null) return false;
        ServerPlayer bot = get(server);
        if (bot == null) return false;
        OWNER_UUID = owner.m_20148_();
        return true;
    }
    /**
     * Clears the owner, after which idle looking resumes on the next visible tick with no chase.
     */
    public static boolean stopFollowing(MinecraftServer server) {
        ServerPlayer bot = get(server);
        if (bot == null) return false;
        OWNER_UUID = null;
        return true;
    }
    /**
     * Makes the tick message log once; clearStateForHide sets it back to false, so the message
     * logs again after each reveal.
     */
    private static boolean TICK_LOGGED = false;
    // Following state (stored server-side, not persisted)
    @Nullable private static UUID OWNER_UUID = null;

    /**
     * Per-tick entry point. Activation comes first, then the spawn roll while hidden and the
     * despawn checks while visible, then nothing more if still hidden. For a visible bot it runs
     * the delayed sound and torch controller, revives and refreshes invulnerability, advances item
     * use, and picks motion in priority order: chase, then following the owner, then idle look.
     * Movement goes through travel with hand-made vertical handling.
     */
    public static void tick(MinecraftServer server) {
        tryActivateBotOnDay3(server);
        ServerPlayer bot = get(server);
        if (bot == null) return;
        
        // Check spawn/despawn
        tickSpawnSimulation(server, bot);
        // Spawn acts only while hidden and despawn only while visible, so a bot revealed by the
        // spawn roll is checked by the despawn rules in the same tick.
        tickDespawnSimulation(server, bot);
        
        if (isHidden(bot)) return;
        tickDelayedCaveSound(bot);
        selbelio.torch.FalsePlayerServerPlayerTorchController.serverTick(bot);

        if (!TICK_LOGGED) {
            LOGGER.info("ServerPlayerBot tick is running");
            TICK_LOGGED = true;
        }
        // A dead or zero-health bot has its velocity zeroed and is revived in place instead of
        // removed, so the same player entity stays in use.
        if (bot.m_21223_() <= 0.0F || bot.m_21224_()) {
            bot.m_20256_(Vec3.f_82478_);
            resetLifeState(bot);
            applyInvulnerableState(bot);
        }
        applyInvulnerableState(bot);
        // Item use counts down only on visible ticks, so a hidden bot keeps its countdown paused.
        tickUseItem(bot);
        // Restore gravity and disable flying while visible.
        bot.m_20242_(false);
        bot.m_150110_().f_35935_ = false;

        // Desired outputs for this tick
        double vx = 0.0D;
        double vz = 0.0D;
        boolean busy = false;

        // 1) Too-close timed chase (highest priority)
        TooCloseChaseMotion chaseMotion = tickTooCloseChase(bot);
        // tickTooCloseChase may have hidden the bot this tick; returning here keeps the code below
        // from moving or turning a bot that has just been put away.
        if (isHidden(bot)) return;
        Double chaseVyOverride = null;
        if (chaseMotion.active()) {
            busy = true;
            vx = chaseMotion.vx();
            vz = chaseMotion.vz();
            if (chaseMotion.overrideVy()) {
                chaseVyOverride = chaseMotion.vy();
            }
        }

        // 2) If not chasing, follow the owner
        UUID ownerId = OWNER_UUID;
        // Following runs only when no chase is active and the owner is online on this server; the
        // bot steers straight at the owner with no pathing or obstacle handling.
        if (!busy && ownerId != null) {
            ServerPlayer owner = server.m_6846_().m_11259_(ownerId);
            if (owner != null) {
                Vec3 toOwner = new Vec3(owner.m_20185_() - bot.m_20185_(), 0.0D, owner.m_20189_() - bot.m_20189_());
                double distSq = toOwner.m_82556_();
                // Example: an owner 1.5 blocks away gives 2.25, under 4, so the bot stands still;
                // exactly 2 blocks gives 4 and it moves.
                if (distSq >= 4.0D) { // only move when 2+ blocks away
                    Vec3 dir = toOwner.m_82541_();
                    double speed = bot.m_6144_() ? 0.08D : (bot.m_20142_() ? 0.22D : 0.15D);
                    vx = dir.f_82479_ * speed;
                    vz = dir.f_82481_ * speed;

                    // simple facing (bot visuals, not player)
                    float yaw = (float)(Math.atan2(-dir.f_82479_, dir.f_82481_) * (180.0/Math.PI));
                    // atan2(-x, z) yaw: a heading of +Z gives 0 and -X gives 90 degrees, the same
                    // convention as getHeadYawToTarget.
                    bot.m_146922_(yaw);
                    bot.m_5618_(yaw);
                    bot.m_5616_(yaw);
                }
            }
        }

        // 3) Idle look-around if not busy and not following
        if (!busy) {
            // While following, the bot does not idle-look: its pitch is levelled and head and body
            // aligned with its yaw, with a sync only when something was off by more than 0.01
            // degrees.
            if (OWNER_UUID == null) {
                tickFalsePlayerLook(bot);
            } else {
                boolean needsLookSync = Math.abs(bot.m_146909_()) > 0.01f
                    || Math.abs(Mth.m_14177_(bot.m_6080_() - bot.m_146908_())) > 0.01f;
                bot.m_146926_(0.0f);
                bot.m_5618_(bot.m_146908_());
                bot.m_5616_(bot.m_146908_());
                if (needsLookSync) {
                    syncLookToClients(bot);
                }
            }
        }

        // 4) Apply movement using vanilla travel so sprint/fall physics sync normally
        if (chaseMotion.active()) {
            Vec3 input = toTravelInput(bot, vx, vz);
            boolean shouldSprint = input.m_82556_() > 1.0e-6D && !bot.m_6117_();
            // Climb speeds of 0.22 up and -0.18 down fall under 0.30 and turn sprinting off, while
            // a 0.42 jump keeps it.
            if (chaseVyOverride != null && Math.abs(chaseVyOverride) < 0.30D) {
                shouldSprint = false;
            }
            bot.m_6858_(shouldSprint);

            // Y handling: use the scripted climb speed if any, otherwise apply simple gravity.
            Vec3 vel = bot.m_20184_();
            double vy = vel.f_82480_;
            // The scripted vertical speed wins; otherwise vertical speed is zeroed on the ground
            // and, in the air, lowered by 0.08 per tick down to -3.92. It is written before travel
            // runs with the input.
            if (chaseVyOverride != null) {
                vy = chaseVyOverride;
            } else if (bot.m_20096_()) {
                vy = 0.0D;
            } else {
                vy = Math.max(vy - 0.08D, -3.92D);
            }
            bot.m_20334_(vel.f_82479_, vy, vel.f_82481_);
            bot.m_7023_(input);
        } else {
            // With no chase the same travel call is used, with zero input when idle; sprinting is
            // also refused while sneaking, and owner following supplies the direction here.
            Vec3 input = toTravelInput(bot, vx, vz);
            boolean shouldSprint = input.m_82556_() > 1.0e-6D && !bot.m_6117_();
            if (bot.m_6144_()) shouldSprint = false;
            bot.m_6858_(shouldSprint);

            // Y handling: apply simple gravity while airborne.
            Vec3 vel = bot.m_20184_();
            double vy = vel.f_82480_;
            if (bot.m_20096_()) {
                vy = 0.0D;
            } else {
                vy = Math.max(vy - 0.08D, -3.92D);
            }
            bot.m_20334_(vel.f_82479_, vy, vel.f_82481_);

            bot.m_7023_(input);
        }
    }

    /**
     * Countdown for playUseItem; tickUseItem lowers it once per visible tick and puts
     * USE_ITEM_OLD_MAIN_HAND back when it reaches zero.
     */
    private static int USE_ITEM_TICKS_REMAINING = 0;
    @Nullable private static ItemStack USE_ITEM_OLD_MAIN_HAND = null;
    private static boolean ORE_MINER_ENABLED = false;
    private static boolean ORE_AUTO_DISABLE_WHEN_DONE = false;
    private static boolean PILLAR_JUMPING_ENABLED = false;

    private static int PILLAR_PLACE_COOLDOWN = 0;
    /**
     * Hotbar snapshot restored by setPillarJumpingEnabled(false) when PILLAR_HAS_RESTORE_STATE is
     * set; null entries are restored as empty stacks.
     */
    private static final ItemStack[] PILLAR_PREV_HOTBAR = new ItemStack[9];
    private static int PILLAR_PREV_SELECTED = 0;
    private static boolean PILLAR_HAS_RESTORE_STATE = false;
    @Nullable private static BlockPos PILLAR_BASE_POS = null;
    @Nullable private static BlockPos PILLAR_OBSTACLE_POS = null;
    private static boolean PILLAR_OBSTACLE_MINING = false;
    private static float PILLAR_BREAK_PROGRESS = 0.0F;
    private static int PILLAR_BREAK_STAGE = -1;

    /**
     * Ore-mode counterpart of the pillar snapshot, plus the slot a borrowed pickaxe came from (-1
     * for none) and whether one was handed out, which setOreMinerEnabled(false) uses to put things
     * back.
     */
    private static final ItemStack[] ORE_MINER_PREV_HOTBAR = new ItemStack[9];
    private static int ORE_MINER_PREV_SELECTED = 0;
    private static boolean ORE_MINER_HAS_RESTORE_STATE = false;
    private static int ORE_MINER_PICKAXE_ORIGIN_SLOT = -1;
    private static boolean ORE_MINER_GAVE_PICKAXE = false;
    @Nullable private static OreTarget ORE_CURRENT_TARGET = null;
    /**
     * Queue of ore blocks still to mine; ORE_TARGET_SET mirrors it plus the current target, so
     * enqueueOreTarget can reject duplicates with a hash lookup.
     */
    private static final Deque<OreTarget> ORE_TARGET_QUEUE = new ArrayDeque<>();
    @Nullable private static BlockPos ORE_STAND_POS = null;
    private static final Deque<BlockPos> ORE_PATH = new ArrayDeque<>();
    /**
     * Static, so there is one chase path for the single bot; startTooCloseChase and
     * clearStateForHide empty it.
     */
    private static final Deque<BlockPos> TOO_CLOSE_PATH = new ArrayDeque<>();
    private static int TOO_CLOSE_PATH_RECALC_COOLDOWN = 0;
    private static int ORE_PATH_RECALC_COOLDOWN = 0;
    private static float ORE_BREAK_PROGRESS = 0.0F;
    private static int ORE_BREAK_STAGE = -1;

    /**
     * Reach in blocks from a stand position's eye point, 1.62 above its floor, to the ore block's
     * centre, checked in findStandPos.
     */
    private static final double ORE_REACH = 4.25;
    /**
     * Cap on nodes polled in one findPath call; hitting it returns null as if no path existed.
     */
    private static final int ORE_PATHFIND_LIMIT = 3000;
    /**
     * Shared by both path followers and findPath: A* refuses goals and prunes nodes more than 48
     * blocks from the start, compared as squared distances.
     */
    private static final int ORE_PATHFIND_RADIUS = 48;
    private static final int ORE_PATH_RECALC_INTERVAL_TICKS = 20;
    /**
     * pickSegmentGoal aims 48 minus 4, so 44 blocks, toward a distant goal, keeping the segment
     * goal inside the search radius.
     */
    private static final int ORE_PATHFIND_SEGMENT_MARGIN = 4;
    private static final int ORE_SCAN_RADIUS_XZ = 48;
    private static final int ORE_SCAN_RADIUS_Y = 16;
    /**
     * With radii 48 and 16 the scan box is 97 by 33 by 97, 310,497 blocks, so at this rate one
     * full pass takes 207 ticks, a little over 10 seconds.
     */
    private static final int ORE_SCAN_BLOCKS_PER_TICK = 1500;
    /**
     * Block tag checked first by isOre; the registry-path suffix test covers blocks outside it.
     */
    private static final TagKey<Block> ORES_TAG = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.parse("forge:ores"));
    private static boolean ORE_SCAN_ACTIVE = false;
    @Nullable private static ResourceKey<Level> ORE_SCAN_DIM = null;
    private static int ORE_SCAN_MIN_X = 0;
    private static int ORE_SCAN_MAX_X = 0;
    private static int ORE_SCAN_MIN_Y = 0;
    private static int ORE_SCAN_MAX_Y = 0;
    private static int ORE_SCAN_MIN_Z = 0;
    private static int ORE_SCAN_MAX_Z = 0;
    private static int ORE_SCAN_CUR_X = 0;
    private static int ORE_SCAN_CUR_Y = 0;
    private static int ORE_SCAN_CUR_Z = 0;
    private static final Set<OreTarget> ORE_TARGET_SET = new HashSet<>();

    /**
     * Broadcasts through the server's PlayerList a teleport packet built from the bot's current
     * position and angles, then a head-rotation packet, so clients see angle changes made directly
     * on the entity. Head yaw is packed into a byte at 256 steps per turn: 90 degrees becomes 64.
     */
    private static void syncLookToClients(ServerPlayer bot) {
        MinecraftServer server = bot.m_20194_();
        if (server == null) return;
        // Send full entity position/rotation update, then the head yaw.
        server.m_6846_().m_11268_(new ClientboundTeleportEntityPacket(bot));
        byte headRot = (byte) Mth.m_14143_(bot.m_6080_() * 256.0F / 360.0F);
        server.m_6846_().m_11268_(new ClientboundRotateHeadPacket(bot, headRot));
    }

    /**
     * Puts the bot on the BOT_TEAM_ID team, creating it with Team.Visibility.NEVER passed to
     * m_83346_ and setting that value again if it has been changed since. Any exception is
     * swallowed, which leaves the bot off the team.
     */
    private static void ensureNoNameTag(MinecraftServer server, ServerPlayer bot) {
        try {
            Scoreboard scoreboard = server.m_129896_();
            PlayerTeam team = scoreboard.m_83489_(BOT_TEAM_ID);
            if (team == null) {
                team = scoreboard.m_83492_(BOT_TEAM_ID);
                team.m_83346_(Team.Visibility.NEVER);
                team.m_83362_(false);
            } else if (team.m_7470_() != Team.Visibility.NEVER) {
                team.m_83346_(Team.Visibility.NEVER);
            }
            scoreboard.m_6546_(bot.m_6302_(), team);
        } catch (Exception ignored) {
            // Best-effort: ignore if scoreboard isn't available.
        }
    }

    /**
     * Ore location keyed by dimension and block position; equals and hashCode use both, so the
     * same position in two dimensions counts as two targets.
     */
    private static final class OreTarget {
        private final ResourceKey<Level> dim;
        private final BlockPos pos;

        private OreTarget(ResourceKey<Level> dim, BlockPos pos) {
            this.dim = dim;
            this.pos = pos;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof OreTarget other)) return false;
            return dim.equals(other.dim) && pos.equals(other.pos);
        }

        @Override
        public int hashCode() {
            return 31 * dim.hashCode() + pos.hashCode();
        }
    }

    /**
     * Turning on is refused with false. Turning off clears the crack display on the current target
     * when it is in the bot's dimension, puts a borrowed or given pickaxe back, restores the saved
     * hotbar and selection, syncs the main hand to clients, levels the look and clears all ore
     * state. It returns true even when no bot exists.
     */
    public static boolean setOreMinerEnabled(MinecraftServer server, boolean enabled) {
        // The ore miner can only be switched off; enabling is refused.
        if (enabled) {
            ORE_MINER_ENABLED = false;
            return false;
        }
        ORE_MINER_ENABLED = false;
        ServerPlayer bot = get(server);
        OreTarget current = ORE_CURRENT_TARGET;
        if (bot != null && current != null && bot.m_284548_().m_46472_().equals(current.dim)) {
            resetOreBreakProgress(bot.m_284548_(), bot, current.pos);
        }
        if (bot != null && ORE_MINER_HAS_RESTORE_STATE) {
            // Put a borrowed or given pickaxe back before restoring the hotbar snapshot
            boolean slot0WasPickaxe = ORE_MINER_PREV_HOTBAR[0] != null && ORE_MINER_PREV_HOTBAR[0].m_150930_(Items.f_42390_);
            // Applies only when slot 0 holds the pickaxe now but did not in the snapshot. A
            // pickaxe taken from another slot is swapped back there; one that was handed out is
            // taken from slot 0 and offered to the inventory through m_36356_, falling back to
            // m_36176_ when that returns false.
            ItemStack slot0Now = bot.m_150109_().m_8020_(0);
            if (!slot0WasPickaxe && slot0Now.m_150930_(Items.f_42390_)) {
                int origin = ORE_MINER_PICKAXE_ORIGIN_SLOT;
                if (origin >= 0) {
                    ItemStack originStack = bot.m_150109_().m_8020_(origin);
                    bot.m_150109_().m_6836_(origin, slot0Now);
                    bot.m_150109_().m_6836_(0, originStack);
                } else if (ORE_MINER_GAVE_PICKAXE) {
                    bot.m_150109_().m_6836_(0, ItemStack.f_41583_);
                    if (!bot.m_36356_(slot0Now.m_41777_())) {
                        bot.m_36176_(slot0Now.m_41777_(), false);
                    }
                }
            }
            // Every hotbar slot is overwritten with copies from the snapshot, so anything that
            // entered the hotbar in the meantime is replaced.
            for (int i = 0; i < 9; i++) {
                ItemStack snap = ORE_MINER_PREV_HOTBAR[i];
                bot.m_150109_().m_6836_(i, snap == null ? ItemStack.f_41583_ : snap.m_41777_());
            }
            int sel = ORE_MINER_PREV_SELECTED;
            // The saved selection is kept inside 0 to 8; anything else falls back to slot 0.
            if (sel < 0 || sel > 8) sel = 0;
            bot.m_150109_().f_35977_ = sel;
            ItemStack newHand = bot.m_150109_().m_8020_(sel);
            bot.m_21008_(InteractionHand.MAIN_HAND, newHand);
            bot.m_8061_(EquipmentSlot.MAINHAND, newHand);
            bot.m_150109_().m_6596_();
            bot.f_36095_.m_38946_();
            bot.f_36096_.m_38946_();
            MinecraftServer s = bot.m_20194_();
            if (s != null) {
                s.m_6846_().m_11268_(new ClientboundSetEquipmentPacket(bot.m_19879_(), List.of(Pair.of(EquipmentSlot.MAINHAND, newHand.m_41777_()))));
            }
            bot.m_146926_(0.0F);
            bot.m_5618_(bot.m_146908_());
            bot.m_5616_(bot.m_146908_());
            syncLookToClients(bot);
        }
        ORE_CURRENT_TARGET = null;
        ORE_TARGET_QUEUE.clear();
        ORE_STAND_POS = null;
        ORE_PATH.clear();
        ORE_PATH_RECALC_COOLDOWN = 0;
        ORE_BREAK_PROGRESS = 0.0F;
        ORE_BREAK_STAGE = -1;
        ORE_TARGET_SET.clear();
        ORE_SCAN_ACTIVE = false;
        ORE_SCAN_DIM = null;
        ORE_MINER_HAS_RESTORE_STATE = false;
        ORE_MINER_PICKAXE_ORIGIN_SLOT = -1;
        ORE_MINER_GAVE_PICKAXE = false;
        return true;
    }

    /**
     * Reports false regardless of ORE_MINER_ENABLED.
     */
    public static boolean isOreMinerEnabled() {
        return false;
    }

    /**
     * Mirrors setOreMinerEnabled: enabling is refused with false; disabling clears pillar
     * progress, removes any crack display on the obstacle, restores the saved hotbar and selection
     * when a snapshot exists, syncs the main hand, and returns true even without a bot.
     */
    public static boolean setPillarJumpingEnabled(MinecraftServer server, boolean enabled) {
        ServerPlayer bot = get(server);
        // Pillar jumping can only be switched off; enabling is refused.
        if (enabled) {
            PILLAR_JUMPING_ENABLED = false;
            return false;
        }
        PILLAR_JUMPING_ENABLED = false;
        PILLAR_PLACE_COOLDOWN = 0;
        PILLAR_BASE_POS = null;
        if (bot != null && PILLAR_OBSTACLE_POS != null) {
            resetPillarBreakProgress(bot.m_284548_(), bot, PILLAR_OBSTACLE_POS);
        }
        PILLAR_OBSTACLE_POS = null;
        PILLAR_OBSTACLE_MINING = false;
        PILLAR_BREAK_PROGRESS = 0.0F;
        PILLAR_BREAK_STAGE = -1;
        if (bot != null && PILLAR_HAS_RESTORE_STATE) {
            for (int i = 0; i < 9; i++) {
                ItemStack snap = PILLAR_PREV_HOTBAR[i];
                bot.m_150109_().m_6836_(i, snap == null ? ItemStack.f_41583_ : snap.m_41777_());
            }
            int sel = PILLAR_PREV_SELECTED;
            if (sel < 0 || sel > 8) sel = 0;
            bot.m_150109_().f_35977_ = sel;
            ItemStack newHand = bot.m_150109_().m_8020_(sel);
            bot.m_21008_(InteractionHand.MAIN_HAND, newHand);
            bot.m_8061_(EquipmentSlot.MAINHAND, newHand);
            bot.m_150109_().m_6596_();
            bot.f_36095_.m_38946_();
            bot.f_36096_.m_38946_();
            MinecraftServer s = bot.m_20194_();
            if (s != null) {
                s.m_6846_().m_11268_(new ClientboundSetEquipmentPacket(bot.m_19879_(), List.of(Pair.of(EquipmentSlot.MAINHAND, newHand.m_41777_()))));
            }
        }
        PILLAR_HAS_RESTORE_STATE = false;
        return true;
    }

    /**
     * Passes false, so this only switches pillar jumping off.
     */
    public static boolean togglePillarJumping(MinecraftServer server) {
        return setPillarJumpingEnabled(server, false);
    }

    public static boolean isPillarJumpingEnabled() {
        return false;
    }

    public static void onBlockPlaced(ServerPlayer placer, ServerLevel level, BlockPos pos, BlockState state) {
    }

    /**
     * Targets hotbar slot 1: returns early if a pickaxe is already selected and held there;
     * otherwise swaps the first pickaxe found in the inventory into slot 1, or writes a new one
     * over whatever slot 1 holds when none exists. It then selects slot 1, sets the main hand and
     * equipment slot, marks the inventory changed and broadcasts the new main-hand item.
     */
    private static void ensurePillarPickaxeEquipped(ServerPlayer bot) {
        int desiredHotbarSlot = 1;
        if (bot.m_21205_().m_150930_(Items.f_42390_) && bot.m_150109_().f_35977_ == 1 && bot.m_150109_().m_8020_(1).m_150930_(Items.f_42390_)) {
            return;
        }
        int pickIndex = -1;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            if (bot.m_150109_().m_8020_(i).m_150930_(Items.f_42390_)) {
                pickIndex = i;
                break;
            }
        }
        if (pickIndex == -1) {
            bot.m_150109_().m_6836_(desiredHotbarSlot, new ItemStack(Items.f_42390_));
        } else if (pickIndex != desiredHotbarSlot) {
            ItemStack pick = bot.m_150109_().m_8020_(pickIndex);
            ItemStack old = bot.m_150109_().m_8020_(desiredHotbarSlot);
            bot.m_150109_().m_6836_(desiredHotbarSlot, pick);
            bot.m_150109_().m_6836_(pickIndex, old);
        }
        bot.m_150109_().f_35977_ = desiredHotbarSlot;
        ItemStack inHand = bot.m_150109_().m_8020_(desiredHotbarSlot);
        bot.m_21008_(InteractionHand.MAIN_HAND, inHand);
        bot.m_8061_(EquipmentSlot.MAINHAND, inHand);
        bot.m_150109_().m_6596_();
        bot.f_36095_.m_38946_();
        bot.f_36096_.m_38946_();
        MinecraftServer server = bot.m_20194_();
        if (server != null) {
            server.m_6846_().m_11268_(new ClientboundSetEquipmentPacket(bot.m_19879_(), List.of(Pair.of(EquipmentSlot.MAINHAND, inHand.m_41777_()))));
        }
    }

    /**
     * Forces survival mode and clears the f_35937_, f_35936_ and f_35935_ abilities, then calls
     * m_6885_ whether or not anything changed.
     */
    private static void ensureMiningGameMode(ServerPlayer bot) {
        if (bot.f_8941_.m_9290_() != GameType.SURVIVAL) {
            bot.m_143403_(GameType.SURVIVAL);
        }
        if (bot.m_150110_().f_35937_) {
            bot.m_150110_().f_35937_ = false;
        }
        if (bot.m_150110_().f_35936_ || bot.m_150110_().f_35935_) {
            bot.m_150110_().f_35936_ = false;
            bot.m_150110_().f_35935_ = false;
        }
        bot.m_6885_();
    }

    /**
     * Step toward the centre of the block under the bot, each axis clamped to 0.12; within 0.02
     * blocks (4.0E-4 is 0.02 squared) it returns zero.
     */
    private static Vec3 centerMoveForPillar(ServerPlayer bot) {
        BlockPos base = bot.m_20183_().m_7495_();
        double targetX = base.m_123341_() + 0.5;
        double targetZ = base.m_123343_() + 0.5;
        double dx = targetX - bot.m_20185_();
        double dz = targetZ - bot.m_20189_();
        double distSq = dx * dx + dz * dz;
        if (distSq < 4.0E-4) return Vec3.f_82478_;
        double speed = 0.12;
        dx = Mth.m_14008_(dx, -speed, speed);
        dz = Mth.m_14008_(dz, -speed, speed);
        return new Vec3(dx, 0.0, dz);
    }

    /**
     * Pitch 80 when looking down, 0 otherwise; head and body are aligned with the yaw, and clients
     * are synced only after a change above half a degree.
     */
    private static void applyPillarLook(ServerPlayer bot, boolean lookDown) {
        float desiredPitch = lookDown ? 80.0F : 0.0F;
        boolean needsLookSync = Math.abs(bot.m_146909_() - desiredPitch) > 0.5f
            || Math.abs(Mth.m_14177_(bot.m_6080_() - bot.m_146908_())) > 0.5f;
        bot.m_146926_(desiredPitch);
        bot.m_5618_(bot.m_146908_());
        bot.m_5616_(bot.m_146908_());
        if (needsLookSync) {
            syncLookToClients(bot);
        }
    }

    /**
     * Any non-empty stack whose item is a BlockItem counts, so tryPillarPlace places whatever
     * block is held.
     */
    private static boolean isPillarBlock(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof BlockItem;
    }

    /**
     * Keeps slot 0 filled with 64 of Items.f_42329_, replacing whatever else was there, selects
     * slot 0 when needed and broadcasts the main-hand item every call; the return value is always
     * true.
     */
    private static boolean ensurePillarDirtSupply(ServerPlayer bot) {
        ItemStack slot0 = bot.m_150109_().m_8020_(0);
        if (!slot0.m_150930_(Items.f_42329_) || slot0.m_41619_()) {
            slot0 = new ItemStack(Items.f_42329_, 64);
            bot.m_150109_().m_6836_(0, slot0);
        } else if (slot0.m_41613_() <= 0) {
            slot0 = new ItemStack(Items.f_42329_, 64);
            bot.m_150109_().m_6836_(0, slot0);
        }
        if (bot.m_150109_().f_35977_ != 0 || !bot.m_21205_().m_150930_(Items.f_42329_)) {
            bot.m_150109_().f_35977_ = 0;
            bot.m_21008_(InteractionHand.MAIN_HAND, slot0);
            bot.m_8061_(EquipmentSlot.MAINHAND, slot0);
        }
        bot.m_150109_().m_6596_();
        bot.f_36095_.m_38946_();
        bot.f_36096_.m_38946_();
        MinecraftServer s = bot.m_20194_();
        if (s != null) {
            s.m_6846_().m_11268_(new ClientboundSetEquipmentPacket(bot.m_19879_(), List.of(Pair.of(EquipmentSlot.MAINHAND, bot.m_21205_().m_41777_()))));
        }
        return true;
    }

    /**
     * Delegates to ensurePillarDirtSupply, so it also always returns true.
     */
    private static boolean ensurePillarBlockSelected(ServerPlayer bot) {
        return ensurePillarDirtSupply(bot);
    }

    /**
     * Sends stage -1 for the position through level.m_6801_, the same call tickMinePillarObstacle
     * uses for stages 0 to 9, but only when some progress had been shown; both counters are then
     * reset. A null position does nothing.
     */
    private static void resetPillarBreakProgress(ServerLevel level, ServerPlayer bot, @Nullable BlockPos pos) {
        if (pos == null) return;
        if (PILLAR_BREAK_STAGE != -1 || PILLAR_BREAK_PROGRESS > 0.0F) {
            level.m_6801_(bot.m_19879_(), pos, -1);
        }
        PILLAR_BREAK_PROGRESS = 0.0F;
        PILLAR_BREAK_STAGE = -1;
    }

    /**
     * Mines pos one tick at a time. An air or collision-free block ends the job at once. Otherwise
     * the bot faces the block centre, adds m_60625_ to the progress, posts the crack stage on
     * change, swings, and breaks the block through f_8941_.m_9280_ once progress reaches 1,
     * returning true only then. An increment of zero or less switches pillar jumping off.
     */
    private static boolean tickMinePillarObstacle(MinecraftServer server, ServerLevel level, ServerPlayer bot, @Nullable BlockPos pos) {
        if (pos == null) return false;
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || state.m_60812_(level, pos).m_83281_()) {
            resetPillarBreakProgress(level, bot, pos);
            PILLAR_OBSTACLE_POS = null;
            return false;
        }

        double tx = pos.m_123341_() + 0.5;
        double ty = pos.m_123342_() + 0.5;
        double tz = pos.m_123343_() + 0.5;
        double dx = tx - bot.m_20185_();
        double dz = tz - bot.m_20189_();
        double dy = ty - bot.m_20188_();
        float yaw = (float) (Math.atan2(-dx, dz) * (180.0/Math.PI));
        float pitch = (float) -(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0/Math.PI));
        boolean needsLookSync = Math.abs(Mth.m_14177_(bot.m_6080_() - yaw)) > 0.5f
            || Math.abs(bot.m_146909_() - pitch) > 0.5f;
        bot.m_146922_(yaw);
        bot.m_5618_(yaw);
        bot.m_5616_(yaw);
        bot.m_146926_(pitch);
        if (needsLookSync) {
            syncLookToClients(bot);
        }

        float inc = state.m_60625_(bot, level, pos);
        if (inc <= 0.0F) {
            resetPillarBreakProgress(level, bot, pos);
            setPillarJumpingEnabled(server, false);
            return false;
        }
        PILLAR_BREAK_PROGRESS += inc;
        // Stage is progress times ten minus one, capped at 9: progress 0.05 gives -1 (the starting
        // value, so nothing is sent), 0.25 gives 1 and 1.0 gives 9. With an increment of 0.05 per
        // tick the block breaks on the 20th tick.
        int stage = (int)(PILLAR_BREAK_PROGRESS * 10.0F) - 1;
        stage = Math.min(stage, 9);
        if (stage != PILLAR_BREAK_STAGE) {
            PILLAR_BREAK_STAGE = stage;
            level.m_6801_(bot.m_19879_(), pos, stage);
        }
        bot.m_6674_(InteractionHand.MAIN_HAND);
        if (PILLAR_BREAK_PROGRESS >= 1.0F) {
            level.m_6801_(bot.m_19879_(), pos, -1);
            bot.f_8941_.m_9280_(pos);
            PILLAR_OBSTACLE_POS = null;
            PILLAR_BREAK_PROGRESS = 0.0F;
            PILLAR_BREAK_STAGE = -1;
            return true;
        }
        return false;
    }

    /**
     * Places the held block on top of base by simulating a use on base's upper face through
     * bot.f_8941_.m_7179_. Refuses when the hand holds no block item, when the space above base is
     * neither air nor passes m_247087_, or when base is air; swings and returns true on a success
     * result.
     */
    private static boolean tryPillarPlace(ServerLevel level, ServerPlayer bot, BlockPos base) {
        ItemStack stack = bot.m_21205_();
        if (!isPillarBlock(stack)) return false;
        BlockPos placePos = base.m_7494_();
        BlockState cur = level.m_8055_(placePos);
        if (!cur.m_60795_() && !cur.m_247087_()) return false;

        // Require a non-air support block at base
        BlockState supportState = level.m_8055_(base);
        if (supportState.m_60795_()) return false;

        Vec3 hitLoc = Vec3.m_82512_(base).m_82520_(0.0D, 0.5D, 0.0D);
        BlockHitResult hit = new BlockHitResult(hitLoc, Direction.UP, base, false);
        InteractionResult result = bot.f_8941_.m_7179_(bot, level, stack, InteractionHand.MAIN_HAND, hit);
        if (result.m_19077_()) {
            bot.m_6674_(InteractionHand.MAIN_HAND);
            return true;
        }
        return false;
    }

    /**
     * Slot-0 variant of ensurePillarPickaxeEquipped. When no pickaxe exists anywhere it first
     * moves the current slot-0 item into the inventory, or drops it if that fails, before writing
     * a new pickaxe, so the held item is kept; a pickaxe found elsewhere is swapped in.
     */
    private static void ensurePickaxeEquipped(ServerPlayer bot) {
        int desiredHotbarSlot = 0;
        if (bot.m_21205_().m_150930_(Items.f_42390_) && bot.m_150109_().f_35977_ == 0 && bot.m_150109_().m_8020_(0).m_150930_(Items.f_42390_)) {
            return;
        }
        int pickIndex = -1;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            if (bot.m_150109_().m_8020_(i).m_150930_(Items.f_42390_)) {
                pickIndex = i;
                break;
            }
        }
        if (pickIndex == -1) {
            ItemStack oldSlot0 = bot.m_150109_().m_8020_(0);
            if (!oldSlot0.m_41619_()) {
                bot.m_150109_().m_6836_(0, ItemStack.f_41583_);
                if (!bot.m_36356_(oldSlot0.m_41777_())) {
                    bot.m_36176_(oldSlot0.m_41777_(), false);
                }
            }
            bot.m_150109_().m_6836_(0, new ItemStack(Items.f_42390_));
        } else if (pickIndex != desiredHotbarSlot) {
            ItemStack pick = bot.m_150109_().m_8020_(pickIndex);
            ItemStack oldSlot0 = bot.m_150109_().m_8020_(desiredHotbarSlot);
            bot.m_150109_().m_6836_(desiredHotbarSlot, pick);
            bot.m_150109_().m_6836_(pickIndex, oldSlot0);
        }
        bot.m_150109_().f_35977_ = desiredHotbarSlot;
        ItemStack inHand = bot.m_150109_().m_8020_(desiredHotbarSlot);
        bot.m_21008_(InteractionHand.MAIN_HAND, inHand);
        bot.m_8061_(EquipmentSlot.MAINHAND, inHand);
        bot.m_150109_().m_6596_();
        bot.f_36095_.m_38946_();
        bot.f_36096_.m_38946_();
        MinecraftServer server = bot.m_20194_();
        if (server != null) {
            server.m_6846_().m_11268_(new ClientboundSetEquipmentPacket(bot.m_19879_(), List.of(Pair.of(EquipmentSlot.MAINHAND, inHand.m_41777_()))));
        }
    }

    /**
     * Pops queued targets until one is usable: targets in another dimension are dropped, as are
     * loaded blocks that are air or no longer ore. Unloaded targets are accepted unchecked. The
     * chosen target goes back into ORE_TARGET_SET so duplicates stay rejected while it is worked
     * on, and path and break progress restart.
     */
    private static void pollNextOreTarget(ServerLevel level) {
        while (!ORE_TARGET_QUEUE.isEmpty()) {
            OreTarget next = ORE_TARGET_QUEUE.removeFirst();
            ORE_TARGET_SET.remove(next);
            if (!level.m_46472_().equals(next.dim)) continue;
            if (isChunkLoaded(level, next.pos)) {
                BlockState state = level.m_8055_(next.pos);
                if (state.m_60795_() || !isOre(state)) continue;
            }
            ORE_CURRENT_TARGET = next;
            ORE_TARGET_SET.add(next);
            ORE_STAND_POS = null;
            ORE_PATH.clear();
            ORE_PATH_RECALC_COOLDOWN = 0;
            ORE_BREAK_PROGRESS = 0.0F;
            ORE_BREAK_STAGE = -1;
            return;
        }
    }

    /**
     * Also drops the current target from the dedupe set, so a later scan may queue the same block
     * again.
     */
    private static void clearCurrentOreTarget() {
        OreTarget current = ORE_CURRENT_TARGET;
        if (current != null) {
            ORE_TARGET_SET.remove(current);
        }
        ORE_CURRENT_TARGET = null;
        ORE_STAND_POS = null;
        ORE_PATH.clear();
        ORE_PATH_RECALC_COOLDOWN = 0;
    }

    /**
     * Ore counterpart of followTooClosePath: recomputes at most every 20 calls while a path
     * exists, reuses the cached stand position while it stays standable, cuts goals beyond 48
     * blocks to a segment goal, and queues the lone goal if A* fails. Without a stand position it
     * leaves the old path untouched.
     */
    private static void followOrePath(ServerLevel level, ServerPlayer bot, BlockPos targetPos) {
        if (ORE_PATH_RECALC_COOLDOWN-- > 0 && !ORE_PATH.isEmpty()) return;
        ORE_PATH_RECALC_COOLDOWN = ORE_PATH_RECALC_INTERVAL_TICKS;
        BlockPos stand = ORE_STAND_POS;
        if (stand == null || !isStandable(level, stand)) {
            stand = findStandPos(level, bot.m_20183_(), targetPos);
            ORE_STAND_POS = stand;
        }
        if (stand == null) return;
        BlockPos start = bot.m_20183_();
        BlockPos goalForThisPath = stand;
        int maxRadiusSq = ORE_PATHFIND_RADIUS * ORE_PATHFIND_RADIUS;
        if (start.m_123331_(goalForThisPath) > maxRadiusSq) {
            BlockPos segment = pickSegmentGoal(level, start, goalForThisPath);
            if (segment != null) {
                goalForThisPath = segment;
            }
        }
        Deque<BlockPos> path = findPath(level, start, goalForThisPath);
        ORE_PATH.clear();
        if (path != null && !path.isEmpty()) {
            ORE_PATH.addAll(path);
        } else if (!start.equals(goalForThisPath) && isStandable(level, goalForThisPath)) {
            ORE_PATH.addLast(goalForThisPath);
        }
    }

    /**
     * Straight-line step toward the block centre with no pathing; it also turns body and head yaw
     * to the heading. Speed is 0.08 when m_6144_ holds, else 0.22 when m_20142_ holds, else 0.15.
     * Returns zero within 0.001 blocks of the centre.
     */
    private static Vec3 directMoveToward(ServerPlayer bot, BlockPos targetPos) {
        double tx = targetPos.m_123341_() + 0.5;
        double tz = targetPos.m_123343_() + 0.5;
        double dx = tx - bot.m_20185_();
        double dz = tz - bot.m_20189_();
        Vec3 dir = new Vec3(dx, 0.0, dz);
        if (dir.m_82556_() < 1.0E-6) return Vec3.f_82478_;
        dir = dir.m_82541_();
        double speed = bot.m_6144_() ? 0.08 : (bot.m_20142_() ? 0.22 : 0.15);
        float yaw = (float) (Math.atan2(-dir.f_82479_, dir.f_82481_) * (180.0/Math.PI));
        bot.m_146922_(yaw);
        bot.m_5616_(yaw);
        return new Vec3(dir.f_82479_ * speed, 0.0, dir.f_82481_ * speed);
    }

    /**
     * Chooses an intermediate standable goal about 44 blocks toward a far goal, at the start's
     * height. It first tries that column from 3 below to 3 above, then rings of radius 1 and 2
     * around it from 2 below to 2 above, keeping the candidate closest to the final goal; null
     * when nothing is standable. Example: a goal 100 blocks due +X puts the column 44 blocks +X of
     * the start. A goal under 1 block away horizontally is returned as is.
     */
    @Nullable
    private static BlockPos pickSegmentGoal(ServerLevel level, BlockPos start, BlockPos goal) {
        int dx = goal.m_123341_() - start.m_123341_();
        int dz = goal.m_123343_() - start.m_123343_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 1.0D) return goal;
        double maxStep = Math.max(1.0D, ORE_PATHFIND_RADIUS - ORE_PATHFIND_SEGMENT_MARGIN);
        double scale = maxStep / dist;
        int sx = start.m_123341_() + (int)Math.round(dx * scale);
        int sz = start.m_123343_() + (int)Math.round(dz * scale);
        int sy = start.m_123342_();
        BlockPos approx = new BlockPos(sx, sy, sz);
        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (int yOff = -3; yOff <= 3; yOff++) {
            BlockPos cand = approx.m_7918_(0, yOff, 0);
            if (!isStandable(level, cand)) continue;
            double ds = cand.m_123331_(goal);
            if (ds < bestDistSq) {
                bestDistSq = ds;
                best = cand.m_7949_();
            }
        }
        if (best != null) return best;
        for (int r = 1; r <= 2; r++) {
            for (int ox = -r; ox <= r; ox++) {
                for (int oz = -r; oz <= r; oz++) {
                    // Skips interior cells so each radius checks only its ring; the interior of
                    // radius 1 is the centre column already tried.
                    if (Math.abs(ox) != r && Math.abs(oz) != r) continue;
                    for (int yOff = -2; yOff <= 2; yOff++) {
                        BlockPos cand = approx.m_7918_(ox, yOff, oz);
                        if (!isStandable(level, cand)) continue;
                        double ds = cand.m_123331_(goal);
                        if (ds < bestDistSq) {
                            bestDistSq = ds;
                            best = cand.m_7949_();
                        }
                    }
                }
            }
        }
        return best;
    }

    /**
     * Like stepAlongTooClosePath, but an unstandable next node clears the whole path, which the
     * empty-path rule in followOrePath turns into a new search on the next call; it also turns the
     * bot toward the node and uses the sneak and sprint speeds.
     */
    private static Vec3 stepAlongOrePath(ServerLevel level, ServerPlayer bot) {
        if (ORE_PATH.isEmpty()) return Vec3.f_82478_;
        BlockPos next = ORE_PATH.peekFirst();
        if (next == null) return Vec3.f_82478_;
        if (!isStandable(level, next)) {
            ORE_PATH.clear();
            return Vec3.f_82478_;
        }
        double nx = next.m_123341_() + 0.5;
        double nz = next.m_123343_() + 0.5;
        double dx = nx - bot.m_20185_();
        double dz = nz - bot.m_20189_();
        double distSq = dx * dx + dz * dz;
        if (distSq <= 0.35 * 0.35) {
            ORE_PATH.removeFirst();
            return Vec3.f_82478_;
        }
        Vec3 dir = new Vec3(dx, 0.0, dz).m_82541_();
        double speed = bot.m_6144_() ? 0.08 : (bot.m_20142_() ? 0.22 : 0.15);
        float yaw = (float) (Math.atan2(-dir.f_82479_, dir.f_82481_) * (180.0/Math.PI));
        bot.m_146922_(yaw);
        bot.m_5616_(yaw);
        return new Vec3(dir.f_82479_ * speed, 0.0, dir.f_82481_ * speed);
    }

    /**
     * Looks for a standable block from 6 below to 3 above and 2 to each side of the target,
     * excluding the target's own block, whose eye point lies within ORE_REACH of the target
     * centre, and returns the one closest to start. Example: a spot two blocks below the ore in
     * the same column has its eye 0.88 below the ore centre, well within reach.
     */
    @Nullable
    private static BlockPos findStandPos(ServerLevel level, BlockPos start, BlockPos targetPos) {
        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;
        for (int dy = -6; dy <= 3; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos candidate = targetPos.m_7918_(dx, dy, dz);
                    if (candidate.equals(targetPos)) continue;
                    if (!isStandable(level, candidate)) continue;
                    double cx = candidate.m_123341_() + 0.5;
                    double cz = candidate.m_123343_() + 0.5;
                    double tx = targetPos.m_123341_() + 0.5;
                    double ty = targetPos.m_123342_() + 0.5;
                    double tz = targetPos.m_123343_() + 0.5;
                    double eyeY = candidate.m_123342_() + 1.62;
                    double distToTargetSq = (cx - tx) * (cx - tx) + (eyeY - ty) * (eyeY - ty) + (cz - tz) * (cz - tz);
                    if (distToTargetSq > ORE_REACH * ORE_REACH) continue;
                    double ds = start.m_123331_(candidate);
                    if (ds < bestDistSq) {
                        bestDistSq = ds;
                        best = candidate.m_7949_();
                    }
                }
            }
        }
        return best;
    }

    /**
     * A block is standable when the feet block is empty or no taller than 0.875, the head block
     * has an empty collision shape, and there is support: a non-empty shape below or a partial
     * shape in the feet block itself. Example: a half-height block in the feet cell counts as its
     * own floor, while a full block there is refused.
     */
    private static boolean isStandable(ServerLevel level, BlockPos pos) {
        BlockState feet = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());
        BlockState below = level.m_8055_(pos.m_7495_());
        VoxelShape feetShape = feet.m_60812_(level, pos);
        VoxelShape headShape = head.m_60812_(level, pos.m_7494_());
        VoxelShape belowShape = below.m_60812_(level, pos.m_7495_());
        double feetMaxY = feetShape.m_83281_() ? 0.0 : feetShape.m_83297_(Direction.Axis.Y);
        boolean feetPassable = feetShape.m_83281_() || feetMaxY <= 0.875;
        boolean headPassable = headShape.m_83281_();
        boolean hasSupport = !belowShape.m_83281_() || (feetShape.m_83281_() == false && feetMaxY > 0.0);
        return feetPassable && headPassable && hasSupport;
    }

    /**
     * A* over standable blocks with a step cost of 1 and Manhattan distance as the estimate. A
     * start that is not standable is moved one up, or else one down. Returns an empty deque when
     * start equals goal, null when either end is unstandable, the goal is more than 48 blocks
     * away, the open set runs dry or 3000 polls pass; otherwise the nodes from the first step to
     * the goal, without the start.
     */
    @Nullable
    private static Deque<BlockPos> findPath(ServerLevel level, BlockPos start, BlockPos goal) {
        if (start.equals(goal)) return new ArrayDeque<>();
        BlockPos startPos = start;
        if (!isStandable(level, startPos)) {
            BlockPos up = startPos.m_7494_();
            BlockPos down = startPos.m_7495_();
            if (isStandable(level, up)) {
                startPos = up;
            } else if (isStandable(level, down)) {
                startPos = down;
            }
        }
        if (!isStandable(level, startPos) || !isStandable(level, goal)) return null;
        int maxRadiusSq = ORE_PATHFIND_RADIUS * ORE_PATHFIND_RADIUS;
        if (startPos.m_123331_(goal) > maxRadiusSq) return null;
        // Ordered by f only, so entries with equal f come out in whatever order the priority queue
        // gives.
        PriorityQueue<Node> open = new PriorityQueue<>((a, b) -> Integer.compare(a.f, b.f));
        Map<BlockPos, Integer> gScore = new HashMap<>();
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Set<BlockPos> closed = new HashSet<>();
        int h0 = manhattan(startPos, goal);
        open.add(new Node(startPos, 0, h0));
        gScore.put(startPos, 0);
        int iterations = 0;
        while (!open.isEmpty() && iterations++ < ORE_PATHFIND_LIMIT) {
            Node current = open.poll();
            BlockPos curPos = current.pos;
            if (curPos.equals(goal)) {
                return reconstructPath(cameFrom, goal);
            }
            // A position can sit in the open queue several times with different scores; the closed
            // set turns each later copy of an already expanded position into a no-op.
            if (!closed.add(curPos)) continue;
            for (BlockPos next : neighbors(level, curPos)) {
                if (closed.contains(next)) continue;
                if (startPos.m_123331_(next) > maxRadiusSq) continue;
                int tentativeG = current.g + 1;
                Integer knownG = gScore.get(next);
                // Only a strictly lower g replaces the recorded parent, so the first route found
                // to a node at a given cost is kept.
                if (knownG != null && tentativeG >= knownG) continue;
                cameFrom.put(next, curPos);
                gScore.put(next, tentativeG);
                int f = tentativeG + manhattan(next, goal);
                open.add(new Node(next, tentativeG, f));
            }
        }
        return null;
    }

    private static int manhattan(BlockPos a, BlockPos b) {
        return Math.abs(a.m_123341_() - b.m_123341_()) + Math.abs(a.m_123342_() - b.m_123342_()) + Math.abs(a.m_123343_() - b.m_123343_());
    }

    /**
     * Open-set entry: g is the step count from the start and f is g plus the Manhattan estimate
     * used for ordering.
     */
    private static class Node {
        private final BlockPos pos;
        private final int g;
        private final int f;
        private Node(BlockPos pos, int g, int f) {
            this.pos = pos;
            this.g = g;
            this.f = f;
        }
    }

    /**
     * At most one neighbour per horizontal direction: same level first, then one up, then one
     * down. Drops of two or more blocks are therefore not followed, and a one-block climb costs
     * the same as a level step.
     */
    private static List<BlockPos> neighbors(ServerLevel level, BlockPos pos) {
        List<BlockPos> out = new ArrayList<>(4);
        int[][] dirs = {{1,0},{-1,0},{0,1},{0,-1}};
        for (int[] d : dirs) {
            BlockPos base = pos.m_7918_(d[0], 0, d[1]);
            if (isStandable(level, base)) {
                out.add(base);
            } else if (isStandable(level, base.m_7494_())) {
                out.add(base.m_7494_());
            } else if (isStandable(level, base.m_7495_())) {
                out.add(base.m_7495_());
            }
        }
        return out;
    }

    /**
     * Follows cameFrom back from the goal until a position with no parent, which is the start,
     * then reverses the list; the start itself is left out.
     */
    private static Deque<BlockPos> reconstructPath(Map<BlockPos, BlockPos> cameFrom, BlockPos goal) {
        ArrayList<BlockPos> rev = new ArrayList<>();
        BlockPos cur = goal;
        while (true) {
            BlockPos prev = cameFrom.get(cur);
            if (prev == null) break;
            rev.add(cur);
            cur = prev;
        }
        ArrayDeque<BlockPos> path = new ArrayDeque<>();
        for (int i = rev.size() - 1; i >= 0; i--) {
            path.addLast(rev.get(i));
        }
        return path;
    }

    /**
     * Same clearing rule as resetPillarBreakProgress, applied to the ore counters.
     */
    private static void resetOreBreakProgress(ServerLevel level, ServerPlayer bot, BlockPos pos) {
        if (ORE_BREAK_STAGE != -1 || ORE_BREAK_PROGRESS > 0.0F) {
            level.m_6801_(bot.m_19879_(), pos, -1);
        }
        ORE_BREAK_PROGRESS = 0.0F;
        ORE_BREAK_STAGE = -1;
    }

    /**
     * Sets a box 48 blocks each way horizontally and 16 vertically around center, tied to this
     * level's dimension, and puts the cursor at its minimum corner.
     */
    private static void startOreScan(ServerLevel level, BlockPos center) {
        ORE_SCAN_DIM = level.m_46472_();
        ORE_SCAN_MIN_X = center.m_123341_() - ORE_SCAN_RADIUS_XZ;
        ORE_SCAN_MAX_X = center.m_123341_() + ORE_SCAN_RADIUS_XZ;
        ORE_SCAN_MIN_Y = center.m_123342_() - ORE_SCAN_RADIUS_Y;
        ORE_SCAN_MAX_Y = center.m_123342_() + ORE_SCAN_RADIUS_Y;
        ORE_SCAN_MIN_Z = center.m_123343_() - ORE_SCAN_RADIUS_XZ;
        ORE_SCAN_MAX_Z = center.m_123343_() + ORE_SCAN_RADIUS_XZ;
        ORE_SCAN_CUR_X = ORE_SCAN_MIN_X;
        ORE_SCAN_CUR_Y = ORE_SCAN_MIN_Y;
        ORE_SCAN_CUR_Z = ORE_SCAN_MIN_Z;
        ORE_SCAN_ACTIVE = true;
    }

    /**
     * Advances the scan cursor by up to 1500 positions per call, x fastest, then z, then y,
     * queuing every loaded non-air ore block. Positions in unloaded chunks are passed over and not
     * revisited. The scan stops when the cursor passes the top layer or when the level's dimension
     * differs from the scan's.
     */
    private static void tickOreScan(ServerLevel level) {
        if (!ORE_SCAN_ACTIVE) return;
        ResourceKey<Level> dim = ORE_SCAN_DIM;
        if (dim == null || !level.m_46472_().equals(dim)) {
            ORE_SCAN_ACTIVE = false;
            ORE_SCAN_DIM = null;
            return;
        }
        if (ORE_SCAN_CUR_Y > ORE_SCAN_MAX_Y) {
            ORE_SCAN_ACTIVE = false;
            return;
        }
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < ORE_SCAN_BLOCKS_PER_TICK; i++) {
            if (ORE_SCAN_CUR_Y > ORE_SCAN_MAX_Y) {
                ORE_SCAN_ACTIVE = false;
                return;
            }
            mpos.m_122178_(ORE_SCAN_CUR_X, ORE_SCAN_CUR_Y, ORE_SCAN_CUR_Z);
            if (isChunkLoaded(level, mpos)) {
                BlockState state = level.m_8055_(mpos);
                if (!state.m_60795_() && isOre(state)) {
                    enqueueOreTarget(level, mpos);
                }
            }
            ORE_SCAN_CUR_X++;
            if (ORE_SCAN_CUR_X > ORE_SCAN_MAX_X) {
                ORE_SCAN_CUR_X = ORE_SCAN_MIN_X;
                ORE_SCAN_CUR_Z++;
                if (ORE_SCAN_CUR_Z > ORE_SCAN_MAX_Z) {
                    ORE_SCAN_CUR_Z = ORE_SCAN_MIN_Z;
                    ORE_SCAN_CUR_Y++;
                }
            }
        }
    }

    /**
     * Inclusive bounds on all three axes; false outside the scan's dimension or when no scan
     * dimension is set.
     */
    private static boolean isWithinOreScanArea(ServerLevel level, BlockPos pos) {
        ResourceKey<Level> dim = ORE_SCAN_DIM;
        if (dim == null || !level.m_46472_().equals(dim)) return false;
        return pos.m_123341_() >= ORE_SCAN_MIN_X && pos.m_123341_() <= ORE_SCAN_MAX_X
            && pos.m_123342_() >= ORE_SCAN_MIN_Y && pos.m_123342_() <= ORE_SCAN_MAX_Y
            && pos.m_123343_() >= ORE_SCAN_MIN_Z && pos.m_123343_() <= ORE_SCAN_MAX_Z;
    }

    /**
     * Adds the target to both the set and the tail of the queue, unless the set already holds it.
     */
    private static void enqueueOreTarget(ServerLevel level, BlockPos pos) {
        OreTarget target = new OreTarget(level.m_46472_(), pos.m_7949_());
        if (ORE_TARGET_SET.contains(target)) return;
        ORE_TARGET_SET.add(target);
        ORE_TARGET_QUEUE.addLast(target);
    }

    /**
     * Block coordinates shifted right by 4 give chunk coordinates, since a chunk spans 16 blocks;
     * the chunk source is asked with false as its last argument, and a non-null result counts as
     * loaded.
     */
    private static boolean isChunkLoaded(ServerLevel level, BlockPos pos) {
        return level.m_7726_().m_7587_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, ChunkStatus.f_62326_, false) != null;
    }

    /**
     * Accepts the forge:ores tag or, failing that, any block whose registry path ends in _ore,
     * such as a path of iron_ore; a block with no registry key is not ore.
     */
    private static boolean isOre(BlockState state) {
        if (state.m_204336_(ORES_TAG)) return true;
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) return false;
        String path = id.m_135815_();
        return path.endsWith("_ore");
    }

    /**
     * This and the public actions below look the bot up with get and return false when there is
     * none, without creating one.
     */
    public static boolean swing(MinecraftServer server, InteractionHand hand) {
        ServerPlayer bot = get(server);
        if (bot == null) return false;
        bot.m_21011_(hand, true);
        return true;
    }

    /**
     * Applies 1 point of damage from bot.m_269291_().m_269264_() and restores the earlier health
     * in a finally block, so the bot keeps no damage even if the call throws, then broadcasts
     * entity event 2.
     */
    public static boolean hurtAnimation(MinecraftServer server) {
        ServerPlayer bot = get(server);
        if (bot == null) return false;
        float oldHealth = bot.m_21223_();
        try {
            bot.m_6469_(bot.m_269291_().m_269264_(), 1.0F);
        } catch (Exception ignored) {}
        finally {
            bot.m_21153_(oldHealth);
        }
        bot.m_9236_().m_7605_(bot, (byte) 2);
        return true;
    }

    public static boolean broadcastEntityEvent(MinecraftServer server, byte eventId) {
        ServerPlayer bot = get(server);
        if (bot == null) return false;
        bot.m_9236_().m_7605_(bot, eventId);
        return true;
    }

    /**
     * Writes both the sneak flag and the matching pose; tickTooCloseChase may change them again on
     * its next blocked tick.
     */
    public static boolean setSneaking(MinecraftServer server, boolean sneaking) {
        ServerPlayer bot = get(server);
        if (bot == null) return false;
        bot.m_20260_(sneaking);
        bot.m_20124_(sneaking ? Pose.CROUCHING : Pose.STANDING);
        return true;
    }

    public static boolean setSprinting(MinecraftServer server, boolean sprinting) {
        ServerPlayer bot = get(server);
        if (bot == null) return false;
        bot.m_6858_(sprinting);
        return true;
    }

    /**
     * Rejects non-positive durations. Any running use is stopped first, restoring its saved hand,
     * so the copy saved here is the bot's real main-hand item; a copy of the given item is then
     * held and used until tickUseItem counts the duration down or stopUseItem is called.
     */
    public static boolean playUseItem(MinecraftServer server, ItemStack item, int durationTicks) {
        if (durationTicks <= 0) return false;
        ServerPlayer bot = get(server);
        if (bot == null) return false;
        stopUseItem(server);
        USE_ITEM_OLD_MAIN_HAND = bot.m_21205_().m_41777_();
        USE_ITEM_TICKS_REMAINING = durationTicks;
        bot.m_21008_(InteractionHand.MAIN_HAND, item.m_41777_());
        bot.m_6672_(InteractionHand.MAIN_HAND);
        return true;
    }

    /**
     * Without a bot it only clears the countdown and saved stack. With nothing in progress it
     * returns true without touching the bot; otherwise it ends the use with m_5810_ and puts the
     * saved main-hand item back.
     */
    public static boolean stopUseItem(MinecraftServer server) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            USE_ITEM_TICKS_REMAINING = 0;
            USE_ITEM_OLD_MAIN_HAND = null;
            return false;
        }
        if (USE_ITEM_TICKS_REMAINING <= 0 && USE_ITEM_OLD_MAIN_HAND == null) {
            return true;
        }
        USE_ITEM_TICKS_REMAINING = 0;
        bot.m_5810_();
        ItemStack old = USE_ITEM_OLD_MAIN_HAND;
        USE_ITEM_OLD_MAIN_HAND = null;
        if (old != null) {
            bot.m_21008_(InteractionHand.MAIN_HAND, old);
        }
        return true;
    }

    /**
     * Counts down once per visible tick; with a duration of 3 the hand is restored on the third
     * call.
     */
    private static void tickUseItem(ServerPlayer bot) {
        if (USE_ITEM_TICKS_REMAINING <= 0) return;
        USE_ITEM_TICKS_REMAINING--;
        if (USE_ITEM_TICKS_REMAINING <= 0) {
            bot.m_5810_();
            ItemStack old = USE_ITEM_OLD_MAIN_HAND;
            USE_ITEM_OLD_MAIN_HAND = null;
            if (old != null) {
                bot.m_21008_(InteractionHand.MAIN_HAND, old);
            }
        }
    }

    /**
     * Reveals the bot at the spawner's position and yaw, creating a visible one through
     * spawnInternal if needed. Unlike showAt it plays the cave ambience at once at the spawner's
     * block and schedules no delayed sound, leaves NBT_SPAWN_ROOT in place, and sends the spawn
     * sound to every other player within 15 blocks, marked players included.
     */
    @Nullable
    public static ServerPlayer spawn(ServerPlayer spawner) {
        MinecraftServer server = spawner.m_20194_();
        if (server == null) return null;
        ServerPlayer bot = get(server);
        if (bot == null) {
            bot = spawnInternal(server, spawner.m_284548_(), spawner.m_20183_());
            if (bot == null) return null;
        }

        bot.m_20256_(Vec3.f_82478_);
        bot.m_20242_(false);
        bot.m_6842_(false);
        bot.m_20225_(false);
        applyInvulnerableState(bot);
        bot.m_8999_(spawner.m_284548_(), spawner.m_20185_(), spawner.m_20186_(), spawner.m_20189_(), spawner.m_146908_(), 0.0F);
        bot.m_146922_(spawner.m_146908_());
        bot.m_5618_(spawner.m_146908_());
        bot.m_5616_(spawner.m_146908_());
        bot.m_146926_(0.0F);
        syncLookToClients(bot);
        resetLifeState(bot);
        bot.getPersistentData().m_128379_(NBT_HIDDEN_KEY, false);
        bot.getPersistentData().m_128356_(NBT_SPAWN_TIME_KEY, spawner.m_284548_().m_46467_());
        bot.getPersistentData().m_128473_(NBT_TOO_CLOSE_ROOT);
        BOT_HIDDEN = false;
        initFalsePlayerLookState(bot);

        // Looked up by name in the sound registry; when the lookup returns null no cave sound is
        // played.
        SoundEvent caveSound = ForgeRegistries.SOUND_EVENTS.getValue(ResourceLocation.parse("minecraft:ambient.cave"));
        if (caveSound != null) {
            RandomSource random = spawner.m_284548_().m_213780_();
            playSoundWithin(spawner.m_284548_(), spawner.m_20183_(), caveSound, SoundSource.AMBIENT, 0.5f,
                0.8f + (random.m_188501_() * 0.4f), SOUND_CUTOFF_BLOCKS, random);
        }

        double maxDistSq = 15.0 * 15.0;
        for (ServerPlayer player : spawner.m_284548_().m_6907_()) {
            if (player == bot) continue;
            double d = bot.m_20280_(player);
            if (d <= maxDistSq) {
                FalsePlayerServerPlayerNetwork.sendPlaySpawnSound(player, bot.m_20185_(), bot.m_20186_(), bot.m_20189_());
            }
        }
        return bot;
    }

    /**
     * Sets BOT_MAX_HEALTH as the base of the Attributes.f_22276_ instance before m_21153_ is given
     * m_21233_, so the refill uses the new value; also zeroes f_20919_ and f_19789_, writes 20 and
     * 5 through m_36324_, and sets the Attributes.f_22279_ base to 0.15. Missing attribute
     * instances are skipped.
     */
    private static void resetLifeState(ServerPlayer bot) {
        bot.f_20919_ = 0;
        @Nullable AttributeInstance max = bot.m_21051_(Attributes.f_22276_);
        if (max != null) {
            max.m_22100_(BOT_MAX_HEALTH);
        }
        bot.m_21153_(bot.m_21233_());
        bot.m_36324_().m_38705_(20);
        bot.m_36324_().m_38717_(5.0F);
        bot.f_19789_ = 0.0F;
        AttributeInstance speed = bot.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22100_(0.15);
        }
    }

    /**
     * Runs on every reveal and every visible tick, re-applying m_20331_(true), the f_35934_
     * ability with m_6885_, the m_21153_(m_21233_()) refill and f_20919_ = 0, so these values
     * cannot drift between ticks.
     */
    private static void applyInvulnerableState(ServerPlayer bot) {
        bot.m_20331_(true);
        bot.m_150110_().f_35934_ = true;
        bot.m_6885_();
        bot.m_21153_(bot.m_21233_());
        bot.f_20919_ = 0;
    }

    /**
     * One-shot: the key is removed before the sound plays, so it fires once per showAt; a missing
     * or non-positive scheduled tick does nothing. The sound plays at the bot's current block, not
     * where it appeared.
     */
    private static void tickDelayedCaveSound(ServerPlayer bot) {
        if (!(bot.m_9236_() instanceof ServerLevel level)) return;
        CompoundTag data = bot.getPersistentData();
        if (!data.m_128441_(NBT_DELAYED_CAVE_SOUND_TICK)) return;
        long scheduledTick = data.m_128454_(NBT_DELAYED_CAVE_SOUND_TICK);
        if (scheduledTick <= 0L) return;
        long now = level.m_46467_();
        if (now >= scheduledTick) {
            data.m_128473_(NBT_DELAYED_CAVE_SOUND_TICK);
            BlockPos pos = bot.m_20183_();
            RandomSource random = level.m_213780_();
            playSoundWithin(level, pos, SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 1.0f,
                0.8f + (random.m_188501_() * 0.4f), SOUND_CUTOFF_BLOCKS, random);
        }
    }

    /**
     * Puts the bot out of play: runs the torch cleanup, sends the stop-chase sound to every other
     * online player, zeroes velocity, sets the four hidden flags, moves it to the overworld,
     * removes the spawn-time, chase and spawn roots, sets BOT_HIDDEN and resets the static scratch
     * state. despawn, the despawn checks and the chase endings all come through here.
     */
    private static void hide(MinecraftServer server, ServerPlayer bot) {
        selbelio.torch.FalsePlayerServerPlayerTorchController.cleanup(bot);
        // Falls back to the bot's current level only when the server returns no overworld.
        ServerLevel holdLevel = server.m_129880_(Level.f_46428_);
        if (holdLevel == null) holdLevel = bot.m_284548_();
        
        // Stop the chase sound for every other player
        double botX = bot.m_20185_();
        // The coordinates are read before the move, so the bot keeps its x, y and z and only its
        // level may change.
        double botY = bot.m_20186_();
        double botZ = bot.m_20189_();
        // The stop-chase message goes to every other player on the server, whatever their distance
        // or level.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (player == bot) continue;
            FalsePlayerServerPlayerNetwork.sendStopChaseSound(player, bot);
        }

        bot.m_20256_(Vec3.f_82478_);
        bot.m_20242_(true);
        bot.m_8999_(holdLevel, botX, botY, botZ, 0.0F, 0.0F);
        bot.m_6842_(true);
        bot.m_20225_(true);
        bot.m_20331_(true);
        bot.getPersistentData().m_128379_(NBT_HIDDEN_KEY, true);
        bot.getPersistentData().m_128473_(NBT_SPAWN_TIME_KEY);
        bot.getPersistentData().m_128473_(NBT_TOO_CLOSE_ROOT);
        bot.getPersistentData().m_128473_(NBT_SPAWN_ROOT);
        BOT_HIDDEN = true;
        clearStateForHide();
    }

    /**
     * Reveals the bot at the centre of pos facing yaw: clears the hidden flags, reapplies
     * invulnerability, moves it with pitch 0, syncs the look, resets life state, records the spawn
     * time, clears the chase root but keeps NBT_SPAWN_ROOT so a behind-player mark written just
     * before survives, reseeds idle looking, and schedules the cave sound 60 ticks later.
     */
    private static void showAt(ServerLevel level, ServerPlayer bot, BlockPos pos, float yaw) {
        bot.m_20256_(Vec3.f_82478_);
        bot.m_20242_(false);
        bot.m_6842_(false);
        bot.m_20225_(false);
        applyInvulnerableState(bot);
        bot.m_8999_(level, pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yaw, 0.0F);
        syncLookToClients(bot);
        resetLifeState(bot);
        bot.getPersistentData().m_128379_(NBT_HIDDEN_KEY, false);
        bot.getPersistentData().m_128356_(NBT_SPAWN_TIME_KEY, level.m_46467_());
        bot.getPersistentData().m_128473_(NBT_TOO_CLOSE_ROOT);
        BOT_HIDDEN = false;
        initFalsePlayerLookState(bot);
        bot.getPersistentData().m_128356_(NBT_DELAYED_CAVE_SOUND_TICK, level.m_46467_() + CAVE_SOUND_DELAY_TICKS);
    }

    /**
     * Builds a Connection on a Netty EmbeddedChannel: tags the channel through setFmlNetVersion,
     * lets Connection.m_264299_ set up the pipeline for the flow, adds the connection as the
     * packet_handler, and fires channelActive so handlers see an active channel before the bot
     * joins. No socket is involved.
     */
    private static Connection createInMemoryConnection(PacketFlow flow) {
        Connection connection = new Connection(flow);
        EmbeddedChannel channel = new EmbeddedChannel();
        setFmlNetVersion(channel, "NONE");
        Connection.m_264299_(channel.pipeline(), flow);
        channel.pipeline().addLast("packet_handler", connection);
        channel.pipeline().fireChannelActive();
        return connection;
    }

    /**
     * Reads the static FML_NETVERSION attribute key from NetworkConstants by reflection and stores
     * versionFlag under it on the channel.
     */
    private static void setFmlNetVersion(EmbeddedChannel channel, String versionFlag) {
        try {
            Field keyField = NetworkConstants.class.getDeclaredField("FML_NETVERSION");
            keyField.setAccessible(true);
            AttributeKey<String> key = (AttributeKey<String>) keyField.get(null);
            channel.attr(key).set(versionFlag);
        } catch (Exception ignored) {
            // Best-effort: if the field is missing, skip setting it.
        }
    }

    /**
     * With a positive cutoff, each player within cutoffBlocks of the block centre gets a sound
     * packet placed at that player's own position, so loudness does not fall off with distance
     * from the source; pos only decides who hears it. A cutoff of zero or less plays the sound at
     * the source through level.m_6263_ instead.
     */
    private static void playSoundWithin(ServerLevel level, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, int cutoffBlocks, RandomSource random) {
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.5;
        double z = pos.m_123343_() + 0.5;
        if (cutoffBlocks > 0) {
            double cutoffSq = cutoffBlocks * (double) cutoffBlocks;
            for (ServerPlayer p : level.m_6907_()) {
                double distSq = p.m_20275_(x, y, z);
                if (distSq <= cutoffSq) {
                    p.f_8906_.m_9829_(new ClientboundSoundPacket(BuiltInRegistries.f_256894_.m_263177_(sound), source, p.m_20185_(), p.m_20186_(), p.m_20189_(), volume, pitch, random.m_188505_()));
                }
            }
        } else {
            level.m_6263_(null, x, y, z, sound, source, volume, pitch);
        }
    }
}
