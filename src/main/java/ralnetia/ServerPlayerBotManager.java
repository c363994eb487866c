/*
 * Runs one server-side fake player (the bot) and drives it every server tick from state held in
 * static fields. spawn builds the player on an in-memory Netty connection and marks it. get finds
 * it again by the remembered UUID or by that marker, and despawn and the death branch of tick wipe
 * every mode field. tick gives the tick to the first mode that claims it: pillar building, then
 * mining a queued ore target, then following the owner (mining blocks in the way or starting a
 * pillar when the owner towers up), else standing still. It then adds its own gravity and moves
 * the bot once. Ore mining, pillar mode and follow-mining each snapshot the hotbar before swapping
 * tools in and restore it when they end, and the first two restore follow-mining's snapshot before
 * taking their own.
 */
package ralnetia;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Pair;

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
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkConstants;
import net.minecraftforge.registries.ForgeRegistries;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class ServerPlayerBotManager {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final String BOT_NAME = "PlayerBot";
    /**
     * Stored as a boolean in the bot's persistent data at spawn; get() uses it together with
     * BOT_NAME to find the bot when BOT_UUID is null.
     */
    private static final String BOT_MARKER_KEY = "serverplayer_template_is_bot";
    /**
     * Block tag forge:ores; isOre checks it first and only falls back to the registry-name suffix
     * test when a block lacks the tag.
     */
    private static final TagKey<Block> ORES_TAG = TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("forge", "ores"));

    /**
     * Set only at the end of a successful spawn and cleared by despawn and the death branch of
     * tick; while null, get() relies on the marker and name fallback.
     */
    @Nullable
    private static UUID BOT_UUID;
    /**
     * UUID of the player the bot follows; null means following is off. It is resolved through the
     * player list each tick, so an owner who is offline simply yields no follow movement.
     */
    @Nullable
    private static UUID OWNER_UUID;
    /**
     * Guards the one-time "tick is running" log line; reset whenever the bot is removed so the
     * next bot logs again.
     */
    private static boolean TICK_LOGGED;
    /**
     * Countdown for playUseItem; tickUseItem decrements it once per tick and restores
     * USE_ITEM_OLD_MAIN_HAND when it reaches zero.
     */
    private static int USE_ITEM_TICKS_REMAINING;
    @Nullable
    private static ItemStack USE_ITEM_OLD_MAIN_HAND;

    /**
     * True while the ore miner mode is on; set by setOreMinerEnabled and read by tick and
     * onBlockPlaced.
     */
    private static boolean ORE_MINER_ENABLED;
    private static boolean ORE_AUTO_DISABLE_WHEN_DONE;
    /**
     * Pillar mode: the bot jumps and places a block under itself each jump. PILLAR_FOLLOWING_OWNER
     * marks a pillar run that tick started itself and will end once the bot reaches the owner's
     * height.
     */
    private static boolean PILLAR_JUMPING_ENABLED;
    private static boolean PILLAR_FOLLOWING_OWNER;
    /**
     * Game time of the owner's last block placed directly under their feet while looking down; 0
     * means none seen. onBlockPlaced writes it and the follow block in tick compares it against a
     * 20-tick window.
     */
    private static long LAST_OWNER_TOWER_PLACE_TICK;
    /**
     * Ticks left before another placement may be tried; set to 3 after each successful placement.
     */
    private static int PILLAR_PLACE_COOLDOWN;
    /**
     * Copies of hotbar slots 0 to 8 taken when pillar mode starts, with PILLAR_PREV_SELECTED and
     * PILLAR_HAS_RESTORE_STATE; written back when the mode is switched off.
     */
    private static final ItemStack[] PILLAR_PREV_HOTBAR = new ItemStack[9];
    private static int PILLAR_PREV_SELECTED;
    private static boolean PILLAR_HAS_RESTORE_STATE;
    /**
     * Block the bot stood on when it last jumped; the placement goes one block above it, into the
     * space the bot has just left.
     */
    @Nullable
    private static BlockPos PILLAR_BASE_POS;
    /**
     * Block above the bot's head that pillar mode is currently breaking; while set,
     * PILLAR_OBSTACLE_MINING is true and no blocks are placed.
     */
    @Nullable
    private static BlockPos PILLAR_OBSTACLE_POS;
    private static boolean PILLAR_OBSTACLE_MINING;
    private static float PILLAR_BREAK_PROGRESS;
    /**
     * Last crack stage sent for the pillar obstacle; -1 means nothing shown, matching the -1 value
     * that clears the overlay.
     */
    private static int PILLAR_BREAK_STAGE = -1;

    /**
     * Block between the bot and its owner that follow mode is breaking, with its own progress and
     * stage so it never mixes with pillar or ore progress.
     */
    @Nullable
    private static BlockPos FOLLOW_OBSTACLE_POS;
    private static float FOLLOW_BREAK_PROGRESS;
    private static int FOLLOW_BREAK_STAGE = -1;
    private static boolean FOLLOW_MINER_ACTIVE;
    /**
     * True when the obstacle is at the bot's feet level; tick then zeroes horizontal speed and any
     * upward speed for that tick.
     */
    private static boolean FOLLOW_MINER_BLOCKING_LEGS;
    /**
     * Hotbar snapshot for follow-mining, taken once per mining episode by beginFollowMiningState
     * and undone by restoreFollowMiningState.
     */
    private static final ItemStack[] FOLLOW_MINER_PREV_HOTBAR = new ItemStack[9];
    private static int FOLLOW_MINER_PREV_SELECTED;
    private static boolean FOLLOW_MINER_HAS_RESTORE_STATE;
    /**
     * Inventory index the pickaxe item was moved from into slot 0, or -1 when no move was
     * recorded; used to swap it back on restore.
     */
    private static int FOLLOW_MINER_PICKAXE_ORIGIN_SLOT;
    private static boolean FOLLOW_MINER_GAVE_PICKAXE;

    /**
     * Hotbar snapshot for the ore miner, taken when the mode is enabled; the PICKAXE_ORIGIN_SLOT
     * and GAVE_PICKAXE fields follow the same rules as the follow-miner ones.
     */
    private static final ItemStack[] ORE_MINER_PREV_HOTBAR = new ItemStack[9];
    private static int ORE_MINER_PREV_SELECTED;
    private static boolean ORE_MINER_HAS_RESTORE_STATE;
    private static int ORE_MINER_PICKAXE_ORIGIN_SLOT;
    private static boolean ORE_MINER_GAVE_PICKAXE;
    /**
     * The ore being worked on now; it stays in ORE_TARGET_SET while current so the same block
     * cannot be queued a second time.
     */
    @Nullable
    private static OreTarget ORE_CURRENT_TARGET;
    /**
     * FIFO of pending ore targets, filled by enqueueOreTarget and drained by pollNextOreTarget;
     * every entry is mirrored in ORE_TARGET_SET.
     */
    private static final Deque<OreTarget> ORE_TARGET_QUEUE = new ArrayDeque<>();
    /**
     * Standable block within ORE_REACH of the current target's centre, chosen by findStandPos;
     * null when none was found or the chunk is unloaded.
     */
    @Nullable
    private static BlockPos ORE_STAND_POS;
    /**
     * Remaining waypoints toward ORE_STAND_POS (or a segment checkpoint); stepAlongOrePath
     * consumes them from the front.
     */
    private static final Deque<BlockPos> ORE_PATH = new ArrayDeque<>();
    /**
     * Calls to followOrePath left before a non-empty path is recomputed; see followOrePath for the
     * exact count.
     */
    private static int ORE_PATH_RECALC_COOLDOWN;
    private static float ORE_BREAK_PROGRESS;
    private static int ORE_BREAK_STAGE = -1;
    /**
     * Maximum eye-to-block-centre distance for mining, compared squared: 4.25 * 4.25 = 18.0625.
     */
    private static final double ORE_REACH = 4.25;
    /**
     * Cap on A* queue polls per findPath call, including stale duplicate entries, which bounds the
     * cost of one search.
     */
    private static final int ORE_PATHFIND_LIMIT = 3000;
    /**
     * findPath refuses goals and neighbours farther than 48 blocks (squared 2304) from its start,
     * and followOrePath splits longer trips into segments.
     */
    private static final int ORE_PATHFIND_RADIUS = 48;
    /**
     * Path recomputation interval while a path is still being followed.
     */
    private static final int ORE_PATH_RECALC_INTERVAL_TICKS = 20;
    /**
     * Segment checkpoints are placed 48 - 4 = 44 blocks out, leaving room under the 48-block
     * search radius for the vertical search around the checkpoint.
     */
    private static final int ORE_PATHFIND_SEGMENT_MARGIN = 4;
    private static final int ORE_SCAN_RADIUS_XZ = 48;
    private static final int ORE_SCAN_RADIUS_Y = 16;
    private static final int ORE_SCAN_BLOCKS_PER_TICK = 1500;
    private static boolean ORE_SCAN_ACTIVE;
    @Nullable
    private static ResourceKey<Level> ORE_SCAN_DIM;
    private static int ORE_SCAN_MIN_X;
    private static int ORE_SCAN_MAX_X;
    private static int ORE_SCAN_MIN_Y;
    private static int ORE_SCAN_MAX_Y;
    private static int ORE_SCAN_MIN_Z;
    private static int ORE_SCAN_MAX_Z;
    private static int ORE_SCAN_CUR_X;
    private static int ORE_SCAN_CUR_Y;
    private static int ORE_SCAN_CUR_Z;
    /**
     * Deduplication set for targets: holds every queued target plus the current one, so
     * enqueueOreTarget can reject a repeat in constant time.
     */
    private static final Set<OreTarget> ORE_TARGET_SET = new HashSet<>();

    /**
     * Value key for an ore target: a dimension plus a block position. Equality and hashing cover
     * both, so the same coordinates in two dimensions are different targets.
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
            if (this == o) {
                return true;
            }
            if (!(o instanceof OreTarget)) {
                return false;
            }
            OreTarget other = (OreTarget) o;
            return dim.equals(other.dim) && pos.equals(other.pos);
        }

        @Override
        public int hashCode() {
            // Combines the two hashes as 31 * dim + pos, the usual pattern, so the set can spread
            // targets that share a position but differ in dimension.
            return 31 * dim.hashCode() + pos.hashCode();
        }
    }

    /**
     * Broadcasts the bot's position, look and head rotation to every client.
     */
    private static void syncLookToClients(ServerPlayer bot) {
        // A bot with no server has no player list to broadcast through, so nothing is sent.
        MinecraftServer server = bot.m_20194_();
        if (server == null) {
            return;
        }

        // Broadcast the bot's position + look to clients.
        server.m_6846_().m_11268_(new ClientboundTeleportEntityPacket(bot));

        // Broadcast head yaw (entity head rotation), required for correct third-person "look" visuals.
        byte headRot = (byte) Mth.m_14143_(bot.m_6080_() * 256.0F / 360.0F);
        // headRot is the head yaw scaled from 360 degrees to 256 steps before the byte cast: 90
        // degrees gives 64 and -45 gives -32.
        server.m_6846_().m_11268_(new ClientboundRotateHeadPacket(bot, headRot));
    }

    private ServerPlayerBotManager() {
    }

    /**
     * Scans every online player. The first player matching BOT_UUID, or carrying the persistent
     * marker with the name PlayerBot in any letter case, is returned; null when none matches.
     */
    @Nullable
    public static ServerPlayer get(MinecraftServer server) {
        // Read once into a local so the loop compares against a single value.
        UUID botUuid = BOT_UUID;
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (botUuid != null && botUuid.equals(player.m_20148_())) {
                return player;
            }

            // Fallback by persisted marker and name (in case BOT_UUID isn't known)
            if (player.getPersistentData().m_128471_(BOT_MARKER_KEY) && BOT_NAME.equalsIgnoreCase(player.m_36316_().getName())) {
                return player;
            }
        }
        return null;
    }

    /**
     * Removes the bot through the player list and returns whether one was removed. The finally
     * block clears all mode state even when no bot exists or removal throws, so a later spawn
     * starts clean.
     */
    public static boolean despawn(MinecraftServer server) {
        ServerPlayer bot = get(server);
        try {
            if (bot == null) {
                return false;
            }
            // The same removal call that tick's death branch and spawn's failure path use.
            server.m_6846_().m_11286_(bot);
            return true;
        } catch (Exception e) {
            LOGGER.error("Failed to despawn ServerPlayerBot", e);
            return false;
        } finally {
            // This reset list is duplicated in tick's death branch; a field added to one list must
            // be added to the other too.
            BOT_UUID = null;
            OWNER_UUID = null;
            TICK_LOGGED = false;
            USE_ITEM_TICKS_REMAINING = 0;
            USE_ITEM_OLD_MAIN_HAND = null;
            ORE_MINER_ENABLED = false;
            ORE_AUTO_DISABLE_WHEN_DONE = false;
            PILLAR_JUMPING_ENABLED = false;
            PILLAR_FOLLOWING_OWNER = false;
            PILLAR_PLACE_COOLDOWN = 0;
            PILLAR_HAS_RESTORE_STATE = false;
            PILLAR_BASE_POS = null;
            PILLAR_OBSTACLE_POS = null;
            PILLAR_OBSTACLE_MINING = false;
            PILLAR_BREAK_PROGRESS = 0.0F;
            PILLAR_BREAK_STAGE = -1;
            FOLLOW_OBSTACLE_POS = null;
            FOLLOW_BREAK_PROGRESS = 0.0F;
            FOLLOW_BREAK_STAGE = -1;
            FOLLOW_MINER_ACTIVE = false;
            FOLLOW_MINER_BLOCKING_LEGS = false;
            FOLLOW_MINER_HAS_RESTORE_STATE = false;
            FOLLOW_MINER_PICKAXE_ORIGIN_SLOT = -1;
            FOLLOW_MINER_GAVE_PICKAXE = false;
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
        }
    }

    /**
     * Records the caller as owner only when a bot exists; returns false when there is no server or
     * no bot.
     */
    public static boolean follow(ServerPlayer owner) {
        MinecraftServer server = owner.m_20194_();
        if (server == null) {
            return false;
        }
        if (get(server) == null) {
            return false;
        }
        // Replaces any earlier owner; only one owner is tracked.
        OWNER_UUID = owner.m_20148_();
        return true;
    }

        /**
         * Puts the code's pickaxe item into hotbar slot 1 and selects it, leaving slot 0 for the
         * pillar blocks. It returns early when the main hand, the selected slot and slot 1 already
         * agree. It takes no snapshot of its own: pillar mode's snapshot restores the hotbar when
         * that mode ends.
         */
        private static void ensurePillarPickaxeEquipped(ServerPlayer bot) {
            int desiredHotbarSlot = 1;
            if (bot.m_21205_().m_150930_(Items.f_42390_) && bot.m_150109_().f_35977_ == desiredHotbarSlot
                && bot.m_150109_().m_8020_(desiredHotbarSlot).m_150930_(Items.f_42390_)) {
            return;
        }

        // Linear search from index 0, so the first matching stack wins.
        int pickIndex = -1;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            if (bot.m_150109_().m_8020_(i).m_150930_(Items.f_42390_)) {
                pickIndex = i;
                break;
            }
        }

        // With no pickaxe anywhere, a new one overwrites slot 1 outright; the previous slot 1
        // stack survives only in the pillar snapshot.
        if (pickIndex == -1) {
            bot.m_150109_().m_6836_(desiredHotbarSlot, new ItemStack(Items.f_42390_));
        } else if (pickIndex != desiredHotbarSlot) {
            // Swap example: a pickaxe at index 20 moves to slot 1 and slot 1's old stack moves to
            // index 20.
            ItemStack pick = bot.m_150109_().m_8020_(pickIndex);
            ItemStack old = bot.m_150109_().m_8020_(desiredHotbarSlot);
            bot.m_150109_().m_6836_(desiredHotbarSlot, pick);
            bot.m_150109_().m_6836_(pickIndex, old);
        }

        // Selecting the slot alone is not enough: the main hand, the equipment slot, the inventory
        // change call and both menu updates all follow so server state and clients agree.
        bot.m_150109_().f_35977_ = desiredHotbarSlot;
        ItemStack inHand = bot.m_150109_().m_8020_(desiredHotbarSlot);
        bot.m_21008_(InteractionHand.MAIN_HAND, inHand);
        bot.m_8061_(EquipmentSlot.MAINHAND, inHand);
        bot.m_150109_().m_6596_();
        bot.f_36095_.m_38946_();
        bot.f_36096_.m_38946_();

        // The equipment packet goes to all players so other clients render the new held item.
        MinecraftServer server = bot.m_20194_();
        if (server != null) {
            server.m_6846_().m_11268_(new ClientboundSetEquipmentPacket(bot.m_19879_(), List.of(Pair.of(EquipmentSlot.MAINHAND, inHand.m_41777_()))));
        }
    }

    /**
     * Clears the owner and undoes any follow-mining tool swap; returns false when there is no bot.
     */
    public static boolean stopFollowing(MinecraftServer server) {
        if (get(server) == null) {
            return false;
        }
        OWNER_UUID = null;
        // get is called again here; the first call has already shown a bot exists.
        restoreFollowMiningState(get(server));
        return true;
    }

    /**
     * Runs the bot for one server tick and does nothing when get finds no bot. Each mode sets busy
     * when it claims the tick, and later blocks run only while busy is false, so the code order is
     * the priority order. Modes only pick vx and vz (pillar mode may also ask for a jump).
     * Vertical speed is computed at the end from the current velocity, and one move applies the
     * result.
     */
    public static void tick(MinecraftServer server) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            return;
        }

        // Logged once per bot lifetime; TICK_LOGGED is cleared again on despawn or death.
        if (!TICK_LOGGED) {
            LOGGER.info("ServerPlayerBot tick is running");
            TICK_LOGGED = true;
        }

        // A dead bot is removed instead of simulated. Either health at or below zero, or
        // m_21224_(), triggers removal.
        if (bot.m_21223_() <= 0.0F || bot.m_21224_()) {
            bot.m_20256_(Vec3.f_82478_);
            try {
                // If removal throws, the catch returns but the finally block still runs, so the
                // mode state is cleared in both outcomes.
                server.m_6846_().m_11286_(bot);
            } catch (Exception e) {
                LOGGER.error("Failed to despawn dead ServerPlayerBot", e);
                return;
            } finally {
                // Same reset list as in despawn; the two must be kept in step.
                BOT_UUID = null;
                OWNER_UUID = null;
                TICK_LOGGED = false;
                USE_ITEM_TICKS_REMAINING = 0;
                USE_ITEM_OLD_MAIN_HAND = null;
                ORE_MINER_ENABLED = false;
                ORE_AUTO_DISABLE_WHEN_DONE = false;
                PILLAR_JUMPING_ENABLED = false;
                PILLAR_FOLLOWING_OWNER = false;
                PILLAR_PLACE_COOLDOWN = 0;
                PILLAR_HAS_RESTORE_STATE = false;
                PILLAR_BASE_POS = null;
                PILLAR_OBSTACLE_POS = null;
                PILLAR_OBSTACLE_MINING = false;
                PILLAR_BREAK_PROGRESS = 0.0F;
                PILLAR_BREAK_STAGE = -1;
                FOLLOW_OBSTACLE_POS = null;
                FOLLOW_BREAK_PROGRESS = 0.0F;
                FOLLOW_BREAK_STAGE = -1;
                FOLLOW_MINER_ACTIVE = false;
                FOLLOW_MINER_BLOCKING_LEGS = false;
                FOLLOW_MINER_HAS_RESTORE_STATE = false;
                FOLLOW_MINER_PICKAXE_ORIGIN_SLOT = -1;
                FOLLOW_MINER_GAVE_PICKAXE = false;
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
            }
            // After a removal attempt the tick ends without moving anything.
            return;
        }

        // Use-item countdown runs before any mode logic, so a finished animation restores the
        // previous main-hand item before tools are swapped this tick.
        tickUseItem(bot);
        // Cleared every tick so no mode can leave the bot hovering between ticks.
        bot.m_20242_(false);
        bot.m_150110_().f_35935_ = false;

        // All block reads in this tick use the bot's current level; ore targets from another
        // dimension are skipped against it.
        ServerLevel level = bot.m_284548_();
        double vx = 0.0;
        double vz = 0.0;
        // busy: some mode has claimed the tick; vx and vz stay 0 unless that mode sets them.
        boolean busy = false;

        // Set only when the bot is centred on its block in pillar mode; at the end it replaces
        // vertical speed with the jump value.
        boolean didPillarJumpThisTick = false;
        if (PILLAR_JUMPING_ENABLED) {
            // A run started by follow mode ends once the bot is on the ground within 0.1 of the
            // owner's height or above it.
            if (PILLAR_FOLLOWING_OWNER && OWNER_UUID != null) {
                ServerPlayer owner = server.m_6846_().m_11259_(OWNER_UUID);
                if (owner != null) {
                    if (bot.m_20096_() && bot.m_20186_() >= owner.m_20186_() - 0.1) {
                        setPillarJumpingEnabled(server, false);
                        PILLAR_FOLLOWING_OWNER = false;
                    }
                }
            }

            // When the check above has just switched pillar mode off, the tick ends here: no other
            // mode runs and no velocity or move is applied this tick.
            if (!PILLAR_JUMPING_ENABLED) {
                return;
            }

            // Pillar mode claims the whole tick; ore mining and following are skipped while it is
            // on.
            ensureMiningGameMode(bot);
            busy = true;

            // A new obstacle is only looked for when none is remembered and the bot passes
            // m_20096_(); once chosen it stays until tickMinePillarObstacle clears it (broken,
            // gone or unbreakable).
            BlockPos obstaclePos = PILLAR_OBSTACLE_POS;
            if (obstaclePos == null && bot.m_20096_()) {
                BlockPos basePos = bot.m_20183_();
                BlockPos headPos1 = basePos.m_7494_();
                BlockState headState1 = level.m_8055_(headPos1);
                // A block blocks when m_60795_() is false and its m_60812_ shape fails m_83281_();
                // this same rule is used for follow obstacles.
                boolean blocked1 = !headState1.m_60795_() && !headState1.m_60812_(level, headPos1).m_83281_();

                BlockPos headPos2 = basePos.m_6630_(2);
                BlockState headState2 = level.m_8055_(headPos2);
                boolean blocked2 = !headState2.m_60795_() && !headState2.m_60812_(level, headPos2).m_83281_();

                // The lower block (one above the feet position) is mined first; the one two up is
                // only chosen when the first is clear.
                if (blocked1) {
                    obstaclePos = headPos1;
                } else if (blocked2) {
                    obstaclePos = headPos2;
                }
            }

            // While an obstacle is mined, the remembered base and placement cooldown are dropped
            // so building resumes from the bot's position afterwards.
            if (obstaclePos != null) {
                PILLAR_OBSTACLE_MINING = true;
                PILLAR_BASE_POS = null;
                PILLAR_PLACE_COOLDOWN = 0;

                // Switching to a different obstacle first clears the crack overlay on the old one,
                // otherwise its last stage would stay visible.
                if (PILLAR_OBSTACLE_POS == null || !PILLAR_OBSTACLE_POS.equals(obstaclePos)) {
                    resetPillarBreakProgress(level, bot, PILLAR_OBSTACLE_POS);
                    PILLAR_OBSTACLE_POS = obstaclePos;
                    PILLAR_BREAK_PROGRESS = 0.0F;
                    PILLAR_BREAK_STAGE = -1;
                }

                // Slot 1 is used for the pickaxe so the block stack in slot 0 stays in place.
                ensurePillarPickaxeEquipped(bot);
                boolean obstacleBroken = tickMinePillarObstacle(server, level, bot, PILLAR_OBSTACLE_POS);
                // After a break, slot 0 is refilled and reselected so building can continue
                // without another tool swap.
                if (obstacleBroken) {
                    ensurePillarDirtSupply(bot);
                }
            } else {
                // No obstacle: any half-mined block is forgotten and its overlay cleared before
                // building continues.
                PILLAR_OBSTACLE_MINING = false;
                if (PILLAR_OBSTACLE_POS != null) {
                    resetPillarBreakProgress(level, bot, PILLAR_OBSTACLE_POS);
                    PILLAR_OBSTACLE_POS = null;
                    PILLAR_BREAK_PROGRESS = 0.0F;
                    PILLAR_BREAK_STAGE = -1;
                }

                // Called every building tick. It refills slot 0 when the slot holds no f_42329_
                // stack or is empty, and reselects slot 0 before any placement.
                if (!ensurePillarBlockSelected(bot)) {
                    setPillarJumpingEnabled(server, false);
                } else {
                    // On the ground the bot first centres on its block and only jumps once
                    // centred, so each placed block lands in the column it stands in.
                    if (bot.m_20096_()) {
                        applyPillarLook(bot, false);
                        Vec3 centerMove = centerMoveForPillar(bot);
                        // The squared horizontal move is compared with 1e-9; centerMoveForPillar
                        // already returns zero within 0.02 blocks of the centre.
                        if (centerMove.m_82556_() > 0.000000001) {
                            vx = centerMove.f_82479_;
                            vz = centerMove.f_82481_;
                        } else {
                            // The block under the bot is recorded at the jump so the placement
                            // targets the space the bot just rose out of.
                            PILLAR_BASE_POS = bot.m_20183_().m_7495_();
                            didPillarJumpThisTick = true;
                        }
                    } else {
                        // Looking down (pitch 80) while airborne only changes how the bot is
                        // shown; placement below does not depend on the look.
                        applyPillarLook(bot, true);
                    }

                    // The cooldown counts down on every building tick, including ground ticks.
                    if (PILLAR_PLACE_COOLDOWN > 0) {
                        PILLAR_PLACE_COOLDOWN--;
                    }

                    // Placement is only tried while airborne.
                    if (!bot.m_20096_() && PILLAR_PLACE_COOLDOWN == 0) {
                        BlockPos base = PILLAR_BASE_POS;
                        if (base == null) {
                            // Without a recorded jump base (pillar mode switched on mid-air, for
                            // example), the block below the current position is used.
                            base = bot.m_20183_().m_7495_();
                        }
                        // Worked timing: a placement on tick t sets the cooldown to 3, which drops
                        // to 2, 1 and 0 over the next three ticks, so the next try is on tick t+3
                        // at the earliest.
                        if (tryPillarPlace(level, bot, base)) {
                            PILLAR_PLACE_COOLDOWN = 3;
                        }
                    }
                }
            }
        }

        // Ore miner: equip the pickaxe and pick the next queued target.
        if (!busy && ORE_MINER_ENABLED) {
            // Runs on every ore-miner tick, even with nothing queued, so the game mode, flags and
            // slot-0 pickaxe stay set.
            ensureMiningGameMode(bot);
            ensurePickaxeEquipped(bot);
            // A new target is only taken when none is current; pollNextOreTarget may still leave
            // it null.
            if (ORE_CURRENT_TARGET == null) {
                pollNextOreTarget(level);
            }

            if (ORE_AUTO_DISABLE_WHEN_DONE && !ORE_SCAN_ACTIVE && ORE_CURRENT_TARGET == null && ORE_TARGET_QUEUE.isEmpty()) {
                setOreMinerEnabled(server, false);
            }
        }

        // A target in another dimension than the bot's level leaves busy false, so following runs,
        // and the target is kept for later.
        OreTarget current = ORE_CURRENT_TARGET;
        if (!busy && ORE_MINER_ENABLED && current != null && level.m_46472_().equals(current.dim)) {
            busy = true;
            // An ore placed while the bot mines toward the owner takes over from that mining.
            if (FOLLOW_MINER_ACTIVE) {
                restoreFollowMiningState(bot);
            }
            // targetPos is the block being mined; all reach and facing maths use its centre (+0.5
            // on each axis).
            BlockPos targetPos = current.pos;

            double tx = targetPos.m_123341_() + 0.5;
            double ty = targetPos.m_123342_() + 0.5;
            double tz = targetPos.m_123343_() + 0.5;

            // Horizontal offsets come from the bot's position and the vertical one from
            // m_20188_(). Example: ore at (10,64,10), bot at x 10.5, z 13.5 with m_20188_() 65.62
            // gives dx 0, dz -3, dy -1.12 and distSq 10.25, within 18.0625.
            double dx = tx - bot.m_20185_();
            double dz = tz - bot.m_20189_();
            double dy = ty - bot.m_20188_();
            double distSqToTarget = dx * dx + dy * dy + dz * dz;
            // Unloaded chunks are never read: the stand search, the target state check and mining
            // are all skipped for them.
            boolean targetChunkLoaded = isChunkLoaded(level, targetPos);

            if (targetChunkLoaded) {
                // The stand position is rechosen when missing or when it has stopped being
                // standable, for example after a block was placed in it.
                if (ORE_STAND_POS == null || !isStandable(level, ORE_STAND_POS)) {
                    ORE_STAND_POS = findStandPos(level, bot.m_20183_(), targetPos);
                }

                BlockState state = level.m_8055_(targetPos);
                // A target that has become m_60795_ or no longer passes isOre is dropped, and busy
                // returns to false so following can still run this tick.
                if (state.m_60795_() || !isOre(state)) {
                    resetOreBreakProgress(level, bot, targetPos);
                    clearCurrentOreTarget();
                    busy = false;
                } else {
                    // Mining needs three things: the eye within ORE_REACH, m_20096_() true, and
                    // the bot's block within squared distance 2.0 of the stand position (or no
                    // stand position at all).
                    if (distSqToTarget <= ORE_REACH * ORE_REACH) {
                        if (bot.m_20096_() && (ORE_STAND_POS == null || bot.m_20183_().m_123331_(ORE_STAND_POS) <= 2.0)) {
                            // Yaw from atan2(-dx, dz) in degrees: a block due +z gives 0 and one
                            // due +x gives -90. Pitch is positive for blocks below eye level, 45
                            // for one block down at one block away.
                            float yaw = (float) (Math.atan2(-dx, dz) * (180.0 / Math.PI));
                            float pitch = (float) (-(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI)));
                            bot.m_146922_(yaw);
                            bot.m_5618_(yaw);
                            bot.m_5616_(yaw);
                            bot.m_146926_(pitch);

                            // inc is the per-tick progress m_60625_ reports for this bot; a value
                            // of 0 or less means no progress is possible, so the target is
                            // dropped.
                            float inc = state.m_60625_(bot, level, targetPos);
                            if (inc <= 0.0F) {
                                resetOreBreakProgress(level, bot, targetPos);
                                clearCurrentOreTarget();
                            } else {
                                ORE_BREAK_PROGRESS += inc;
                                // Crack stage = floor(progress * 10) - 1, capped at 9. With inc
                                // 0.15: 0.15 gives 0, 0.30 gives 2, 0.45 gives 3, and the seventh
                                // tick reaches 1.05 and breaks the block.
                                int stage = (int) (ORE_BREAK_PROGRESS * 10.0F) - 1;
                                stage = Math.min(stage, 9);
                                // Only stage changes are sent, so a stage held over several ticks
                                // costs one call.
                                if (stage != ORE_BREAK_STAGE) {
                                    ORE_BREAK_STAGE = stage;
                                    level.m_6801_(bot.m_19879_(), targetPos, stage);
                                }

                                // The arm swing is repeated on every mining tick.
                                bot.m_6674_(InteractionHand.MAIN_HAND);

                                // The overlay is cleared with -1 before the break so no crack
                                // stage is left behind on the new block.
                                if (ORE_BREAK_PROGRESS >= 1.0F) {
                                    level.m_6801_(bot.m_19879_(), targetPos, -1);
                                    // Breaking goes through f_8941_.m_9280_, the same call pillar
                                    // and follow mining use. The cleared target lets the next tick
                                    // poll the queue.
                                    bot.f_8941_.m_9280_(targetPos);
                                    clearCurrentOreTarget();
                                    ORE_BREAK_PROGRESS = 0.0F;
                                    ORE_BREAK_STAGE = -1;
                                }
                            }
                        }
                    }
                }
            }

            // Out of reach: partial progress is dropped, so mining restarts from zero after the
            // bot walks back.
            if (ORE_CURRENT_TARGET != null && distSqToTarget > ORE_REACH * ORE_REACH) {
                resetOreBreakProgress(level, bot, targetPos);
                // In a loaded chunk the bot follows the A* path. When that yields no move (empty
                // path or a waypoint just reached) it walks straight toward the stand position, or
                // toward the target when there is none.
                if (targetChunkLoaded) {
                    followOrePath(level, bot, targetPos);
                    Vec3 move = stepAlongOrePath(level, bot);
                    if (move.m_82556_() > 0.000000001) {
                        vx = move.f_82479_;
                        vz = move.f_82481_;
                    } else {
                        BlockPos fallbackPos = ORE_STAND_POS != null ? ORE_STAND_POS : targetPos;
                        Vec3 fallback = directMoveToward(bot, fallbackPos);
                        vx = fallback.f_82479_;
                        vz = fallback.f_82481_;
                    }
                } else {
                    // In an unloaded chunk no stand search or path is possible because both read
                    // blocks, so stale ones are dropped and the bot heads straight at the target.
                    ORE_STAND_POS = null;
                    ORE_PATH.clear();
                    Vec3 fallback = directMoveToward(bot, targetPos);
                    vx = fallback.f_82479_;
                    vz = fallback.f_82481_;
                }
            } else if (ORE_CURRENT_TARGET != null && targetChunkLoaded) {
                // In reach but more than squared distance 2.0 from the stand position: the bot
                // walks there first, and no mining happens this tick.
                if (ORE_STAND_POS != null && bot.m_20183_().m_123331_(ORE_STAND_POS) > 2.0) {
                    followOrePath(level, bot, targetPos);
                    Vec3 move = stepAlongOrePath(level, bot);
                    if (move.m_82556_() > 0.000000001) {
                        vx = move.f_82479_;
                        vz = move.f_82481_;
                    } else {
                        Vec3 fallback = directMoveToward(bot, ORE_STAND_POS);
                        vx = fallback.f_82479_;
                        vz = fallback.f_82481_;
                    }
                }
            }
        }

        // Follow mode runs only when no earlier mode claimed the tick.
        UUID ownerId = OWNER_UUID;
        if (!busy && ownerId != null) {
            ServerPlayer owner = server.m_6846_().m_11259_(ownerId);
            if (owner != null) {
                // Step in for tower-following once; release immediately on touchdown.
                if (PILLAR_FOLLOWING_OWNER && PILLAR_JUMPING_ENABLED && bot.m_20096_() && bot.m_20186_() >= owner.m_20186_() - 0.1) {
                    setPillarJumpingEnabled(server, false);
                    PILLAR_FOLLOWING_OWNER = false;
                }

                    // Tower detection: if the owner has clearly climbed above the bot by building,
                    // pillar mode is started so the bot builds up after them.
                    if (!PILLAR_JUMPING_ENABLED) {
                        // Pitch 60 or more on the owner counts as looking down.
                        boolean ownerLookingDown = owner.m_146909_() >= 60.0F;
                        boolean ownerGrounded = owner.m_20096_() && !owner.m_150110_().f_35935_;
                        // The owner must be more than 0.35 above the bot, so small height
                        // differences do not start a pillar.
                        boolean botBelowOwner = (owner.m_20186_() - bot.m_20186_()) > 0.35;
                        long now = bot.m_9236_().m_46467_();
                        // A placement recorded by onBlockPlaced counts for 20 ticks: one at game
                        // time 1000 counts through time 1020.
                        boolean placedBlock = LAST_OWNER_TOWER_PLACE_TICK > 0L && (now - LAST_OWNER_TOWER_PLACE_TICK) <= 20L;

                        // Step in immediately if owner is on a tower (prefer placed-block timing).
                        if (ownerGrounded && botBelowOwner && (placedBlock || ownerLookingDown)) {
                            // Pillar mode starts next tick; this tick still does the normal follow
                            // movement below. The flag marks the run as follow-started so it ends
                            // at the owner's height.
                            if (setPillarJumpingEnabled(server, true)) {
                                PILLAR_FOLLOWING_OWNER = true;
                            }
                        }
                    }

                // Only horizontal distance matters; height differences are handled by pillar mode
                // and by stepping.
                Vec3 toOwner = new Vec3(owner.m_20185_() - bot.m_20185_(), 0.0, owner.m_20189_() - bot.m_20189_());
                double distSq = toOwner.m_82556_();
                // The bot only acts at 2 blocks or more (distSq 4.0) and only while m_20096_() is
                // true. When tryMineFollowObstacle returns false it has already cleared the
                // follow-mining state.
                if (distSq >= 4.0 && bot.m_20096_() && tryMineFollowObstacle(level, bot, toOwner)) {
                    busy = true;
                }
                if (!busy && distSq >= 4.0) {
                    Vec3 dir = toOwner.m_82541_();
                    double speed;
                    // Three speed tiers from m_6144_() and m_20142_(): 0.08, 0.22, otherwise 0.15
                    // blocks per tick.
                    if (bot.m_6144_()) {
                        speed = 0.08;
                    } else if (bot.m_20142_()) {
                        speed = 0.22;
                    } else {
                        speed = 0.15;
                    }

                    vx = dir.f_82479_ * speed;
                    vz = dir.f_82481_ * speed;

                    // Body and head yaw follow the movement direction so the bot faces where it
                    // walks.
                    float yaw = (float) (Math.atan2(-dir.f_82479_, dir.f_82481_) * (180.0 / Math.PI));
                    bot.m_146922_(yaw);
                    bot.m_5618_(yaw);
                    bot.m_5616_(yaw);
                }
            }
        }

        // Default: bot just stands in place and looks straight ahead (pitch 0).
        if (!busy) {
            // Clients are only updated when the pitch or the head-to-body yaw difference is more
            // than 0.01 degrees off, so an idle bot sends no packets each tick.
            boolean needsLookSync = Math.abs(bot.m_146909_()) > 0.01F || Math.abs(Mth.m_14177_(bot.m_6080_() - bot.m_146908_())) > 0.01F;
            bot.m_146926_(0.0F);
            bot.m_5618_(bot.m_146908_());
            bot.m_5616_(bot.m_146908_());
            if (needsLookSync) {
                syncLookToClients(bot);
            }
        }

        // Vertical speed is handled here, not by the modes. A grounded bot gets 0; otherwise 0.08
        // is subtracted per tick, floored at -3.92. From rest in the air that is -0.08, -0.16 and
        // so on, reaching the floor after 49 ticks.
        Vec3 vel = bot.m_20184_();
        double vy = vel.f_82480_;
        if (bot.m_20096_()) {
            vy = 0.0;
        } else {
            vy = Math.max(vy - 0.08, -3.92);
        }

        // The 0.42 jump replaces the computed value on the centring tick of pillar mode.
        if (didPillarJumpThisTick) {
            vy = 0.42;
        }

        // When a feet-level block is being mined, horizontal speed and any upward speed are zeroed
        // so the bot does not press into or climb the block.
        if (FOLLOW_MINER_ACTIVE && FOLLOW_MINER_BLOCKING_LEGS) {
            vx = 0.0;
            vz = 0.0;
            if (vy > 0.0) {
                vy = 0.0;
            }
        }

        bot.m_20334_(vx, vy, vz);
        bot.m_6478_(MoverType.SELF, bot.m_20184_());
    }

    /**
     * Turns the ore miner on or off and returns true in every path. Enabling drops all earlier ore
     * state and, when a bot exists, snapshots the hotbar and equips the pickaxe item. Disabling
     * puts the hotbar back and clears every ore field.
     */
    public static boolean setOreMinerEnabled(MinecraftServer server, boolean enabled) {
        ORE_MINER_ENABLED = enabled;
        ServerPlayer bot = get(server);

        if (enabled) {
            // The target queue, path and break progress from an earlier run are dropped, so
            // enabling starts fresh.
            ORE_AUTO_DISABLE_WHEN_DONE = false;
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
            if (bot != null) {
                // Follow-mining's swap is undone first so the snapshot below holds the hotbar as
                // it was before any mode changed it.
                restoreFollowMiningState(bot);
                // Copies are stored, so later changes to the live stacks do not alter the
                // snapshot.
                ORE_MINER_PREV_SELECTED = bot.m_150109_().f_35977_;
                for (int i = 0; i < 9; i++) {
                    ORE_MINER_PREV_HOTBAR[i] = bot.m_150109_().m_8020_(i).m_41777_();
                }
                ORE_MINER_HAS_RESTORE_STATE = true;
                ORE_MINER_PICKAXE_ORIGIN_SLOT = -1;
                ORE_MINER_GAVE_PICKAXE = false;

                // Records where the pickaxe item came from. If slot 0 already holds one nothing is
                // recorded. If it sits elsewhere (the first match, say index 20) that index is
                // kept for the swap back. If none exists, GAVE_PICKAXE marks that one will be
                // created.
                boolean slot0WasPickaxe = ORE_MINER_PREV_HOTBAR[0].m_150930_(Items.f_42390_);
                int pickIndex = -1;
                for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
                    if (bot.m_150109_().m_8020_(i).m_150930_(Items.f_42390_)) {
                        pickIndex = i;
                        break;
                    }
                }

                if (pickIndex == -1) {
                    ORE_MINER_GAVE_PICKAXE = true;
                } else if (!slot0WasPickaxe && pickIndex != 0) {
                    ORE_MINER_PICKAXE_ORIGIN_SLOT = pickIndex;
                }

                // Equips at once, rather than on the next tick, so the enable is visible
                // immediately.
                ensureMiningGameMode(bot);
                ensurePickaxeEquipped(bot);
                return true;
            }
        } else {
            // Clears the crack overlay on the current target, only when it is in the bot's present
            // dimension, where the level call applies.
            OreTarget current = ORE_CURRENT_TARGET;
            if (bot != null && current != null && bot.m_284548_().m_46472_().equals(current.dim)) {
                resetOreBreakProgress(bot.m_284548_(), bot, current.pos);
            }

            // Restoring is skipped without a snapshot, for example when the mode was enabled while
            // no bot existed.
            if (bot != null && ORE_MINER_HAS_RESTORE_STATE) {
                boolean slot0WasPickaxe = ORE_MINER_PREV_HOTBAR[0] != null && ORE_MINER_PREV_HOTBAR[0].m_150930_(Items.f_42390_);
                ItemStack slot0Now = bot.m_150109_().m_8020_(0);
                // Only acts when slot 0 now holds the pickaxe item but did not at snapshot time.
                // Example: the pickaxe taken from index 20 goes back to 20 and slot 0 gets index
                // 20's current stack; the hotbar loop below then rewrites slots 0 to 8 from the
                // snapshot.
                if (!slot0WasPickaxe && slot0Now.m_150930_(Items.f_42390_)) {
                    int origin = ORE_MINER_PICKAXE_ORIGIN_SLOT;
                    if (origin >= 0) {
                        ItemStack originStack = bot.m_150109_().m_8020_(origin);
                        bot.m_150109_().m_6836_(origin, slot0Now);
                        bot.m_150109_().m_6836_(0, originStack);
                    } else if (ORE_MINER_GAVE_PICKAXE) {
                        // For a pickaxe created by the mode, slot 0 is emptied and a copy goes
                        // through m_36356_, with m_36176_ used when that returns false.
                        bot.m_150109_().m_6836_(0, ItemStack.f_41583_);
                        if (!bot.m_36356_(slot0Now.m_41777_())) {
                            bot.m_36176_(slot0Now.m_41777_(), false);
                        }
                    }
                }

                // The whole hotbar is rewritten from copies of the snapshot; a null entry becomes
                // an empty stack.
                for (int i = 0; i < 9; i++) {
                    ItemStack snap = ORE_MINER_PREV_HOTBAR[i];
                    bot.m_150109_().m_6836_(i, snap == null ? ItemStack.f_41583_ : snap.m_41777_());
                }

                // A stored selection outside 0 to 8 falls back to slot 0, so the selected index is
                // always a valid hotbar slot.
                int sel = ORE_MINER_PREV_SELECTED;
                if (sel < 0 || sel > 8) {
                    sel = 0;
                }

                bot.m_150109_().f_35977_ = sel;
                ItemStack newHand = bot.m_150109_().m_8020_(sel);
                bot.m_21008_(InteractionHand.MAIN_HAND, newHand);
                bot.m_8061_(EquipmentSlot.MAINHAND, newHand);
                bot.m_150109_().m_6596_();
                bot.f_36095_.m_38946_();
                bot.f_36096_.m_38946_();

                // The packet is broadcast so clients drop the pickaxe from the bot's hand.
                MinecraftServer s = bot.m_20194_();
                if (s != null) {
                    s.m_6846_().m_11268_(new ClientboundSetEquipmentPacket(bot.m_19879_(), List.of(Pair.of(EquipmentSlot.MAINHAND, newHand.m_41777_()))));
                }

                // Pitch is reset to level and head and body are aligned to the yaw, then pushed to
                // clients.
                bot.m_146926_(0.0F);
                bot.m_5618_(bot.m_146908_());
                bot.m_5616_(bot.m_146908_());
                syncLookToClients(bot);
            }

            // All ore fields are cleared whether or not a bot exists, so a disable always leaves a
            // clean state.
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
        }

        return true;
    }

    public static boolean isOreMinerEnabled() {
        return ORE_MINER_ENABLED;
    }

    /**
     * Returns false only when no bot exists, and then also clears the pillar fields. Enabling
     * snapshots the hotbar and puts 64 of f_42329_ in slot 0. Disabling clears any obstacle
     * overlay and restores the snapshot.
     */
    public static boolean setPillarJumpingEnabled(MinecraftServer server, boolean enabled) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            PILLAR_JUMPING_ENABLED = false;
            PILLAR_FOLLOWING_OWNER = false;
            PILLAR_PLACE_COOLDOWN = 0;
            PILLAR_HAS_RESTORE_STATE = false;
            PILLAR_BASE_POS = null;
            PILLAR_OBSTACLE_POS = null;
            PILLAR_OBSTACLE_MINING = false;
            PILLAR_BREAK_PROGRESS = 0.0F;
            PILLAR_BREAK_STAGE = -1;
            return false;
        }

        if (enabled) {
            PILLAR_JUMPING_ENABLED = true;
            PILLAR_PLACE_COOLDOWN = 0;
            PILLAR_BASE_POS = null;
            PILLAR_OBSTACLE_POS = null;
            PILLAR_OBSTACLE_MINING = false;
            PILLAR_BREAK_PROGRESS = 0.0F;
            PILLAR_BREAK_STAGE = -1;

            // Follow-mining's swap is undone first so the pillar snapshot holds the hotbar from
            // before that swap.
            restoreFollowMiningState(bot);
            PILLAR_PREV_SELECTED = bot.m_150109_().f_35977_;
            for (int i = 0; i < 9; i++) {
                PILLAR_PREV_HOTBAR[i] = bot.m_150109_().m_8020_(i).m_41777_();
            }
            PILLAR_HAS_RESTORE_STATE = true;

            // Dirt always goes to slot 0.
            ItemStack dirt = new ItemStack(Items.f_42329_, 64);
            // Slot 0's previous stack is overwritten; it survives only in PILLAR_PREV_HOTBAR until
            // the mode is switched off.
            bot.m_150109_().m_6836_(0, dirt);
            bot.m_150109_().f_35977_ = 0;
            bot.m_21008_(InteractionHand.MAIN_HAND, dirt);
            bot.m_8061_(EquipmentSlot.MAINHAND, dirt);
            bot.m_150109_().m_6596_();
            bot.f_36095_.m_38946_();
            bot.f_36096_.m_38946_();

            // Broadcast so other clients show the block stack in the bot's hand.
            MinecraftServer s = bot.m_20194_();
            if (s != null) {
                s.m_6846_().m_11268_(new ClientboundSetEquipmentPacket(bot.m_19879_(), List.of(Pair.of(EquipmentSlot.MAINHAND, dirt.m_41777_()))));
            }
            return true;
        }

        // Turning off also ends a follow-started run, since PILLAR_FOLLOWING_OWNER is cleared
        // here.
        PILLAR_JUMPING_ENABLED = false;
        PILLAR_FOLLOWING_OWNER = false;
        PILLAR_PLACE_COOLDOWN = 0;
        PILLAR_BASE_POS = null;
        // A half-broken obstacle's overlay is cleared before its position is forgotten.
        if (PILLAR_OBSTACLE_POS != null) {
            resetPillarBreakProgress(bot.m_284548_(), bot, PILLAR_OBSTACLE_POS);
        }
        PILLAR_OBSTACLE_POS = null;
        PILLAR_OBSTACLE_MINING = false;
        PILLAR_BREAK_PROGRESS = 0.0F;
        PILLAR_BREAK_STAGE = -1;

        // Same restore as the ore miner's, except that pillar mode keeps no pickaxe origin; slot 1
        // is simply rewritten from the snapshot.
        if (PILLAR_HAS_RESTORE_STATE) {
            for (int i = 0; i < 9; i++) {
                ItemStack snap = PILLAR_PREV_HOTBAR[i];
                bot.m_150109_().m_6836_(i, snap == null ? ItemStack.f_41583_ : snap.m_41777_());
            }
            int sel = PILLAR_PREV_SELECTED;
            if (sel < 0 || sel > 8) {
                sel = 0;
            }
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

        // The snapshot is single-use: later disables without a new enable leave the inventory
        // alone.
        PILLAR_HAS_RESTORE_STATE = false;
        return true;
    }

    public static boolean togglePillarJumping(MinecraftServer server) {
        return setPillarJumpingEnabled(server, !PILLAR_JUMPING_ENABLED);
    }

    /**
     * Reports false while an obstacle is being mined, even though the mode flag is still set.
     */
    public static boolean isPillarJumpingEnabled() {
        return PILLAR_JUMPING_ENABLED && !PILLAR_OBSTACLE_MINING;
    }

    /**
     * Called for placed blocks. An owner's placement directly under their own feet while looking
     * down records the game time for tower detection. While the ore miner is on, an ore placed in
     * the bot's dimension is queued and the pickaxe item equipped.
     */
    public static void onBlockPlaced(ServerPlayer placer, ServerLevel level, BlockPos pos, BlockState state) {
        // Remember when the owner places a block right under themselves while looking down
        // (pitch >= 60), so the bot can follow them up the tower.
        if (placer != null && placer.m_20148_().equals(OWNER_UUID)) {
            boolean lookingDown = placer.m_146909_() >= 60.0F;
            BlockPos basePos = placer.m_20183_().m_7495_();
            // pos must equal the block directly below the placer's own position.
            if (lookingDown && pos.equals(basePos)) {
                LAST_OWNER_TOWER_PLACE_TICK = level.m_46467_();
            }
        }
        if (!ORE_MINER_ENABLED) {
            return;
        }

        MinecraftServer server = placer.m_20194_();
        if (server == null) {
            return;
        }
        ServerPlayer bot = get(server);
        if (bot == null) {
            return;
        }

        ServerLevel botLevel = bot.m_284548_();
        // Only ores in the bot's current dimension are queued.
        if (!botLevel.m_46472_().equals(level.m_46472_())) {
            return;
        }

        if (!isOre(state)) {
            return;
        }

        // The target is queued at the tail, so it waits behind earlier targets; equipping now
        // makes the tool visible before the bot reaches it.
        enqueueOreTarget(level, pos);
        ensurePickaxeEquipped(bot);
    }

    /**
     * Pops targets from the front until a usable one is found or the queue is empty. A target in
     * another dimension, or one in a loaded chunk that is m_60795_ or no longer an ore, is
     * discarded for good. A target in an unloaded chunk is accepted unchecked and checked later in
     * tick.
     */
    private static void pollNextOreTarget(ServerLevel level) {
        while (!ORE_TARGET_QUEUE.isEmpty()) {
            OreTarget next = ORE_TARGET_QUEUE.removeFirst();
            // Removed from the set here and added back only if chosen, which keeps the set equal
            // to queue plus current target.
            ORE_TARGET_SET.remove(next);

            if (!level.m_46472_().equals(next.dim)) {
                continue;
            }

            if (isChunkLoaded(level, next.pos)) {
                BlockState state = level.m_8055_(next.pos);
                if (state.m_60795_() || !isOre(state)) {
                    continue;
                }
            }

            // Per-target state resets so the stand position, path and progress of the last target
            // are not reused.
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
     * Drops the current target and its navigation state but not its break progress; callers reset
     * progress or overlay themselves where needed.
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
     * Refreshes ORE_PATH toward the stand position. It skips the work while a non-empty path
     * exists and the cooldown has not run out, and otherwise replans, segmenting long trips.
     * Nothing changes when no stand position can be found.
     */
    private static void followOrePath(ServerLevel level, ServerPlayer bot, BlockPos targetPos) {
        // The post-decrement runs on every call. With the cooldown at 20 and a path present, 20
        // calls return early and the 21st replans; with an empty path every call replans.
        if (ORE_PATH_RECALC_COOLDOWN-- > 0 && !ORE_PATH.isEmpty()) {
            return;
        }

        ORE_PATH_RECALC_COOLDOWN = ORE_PATH_RECALC_INTERVAL_TICKS;
        BlockPos stand = ORE_STAND_POS;
        if (stand == null || !isStandable(level, stand)) {
            stand = findStandPos(level, bot.m_20183_(), targetPos);
            ORE_STAND_POS = stand;
        }
        // With no stand position, the old ORE_PATH is kept as it is; tick then falls back to
        // walking straight at the target when the path gives no move.
        if (stand == null) {
            return;
        }

        BlockPos start = bot.m_20183_();
        BlockPos goalForThisPath = stand;

        // If standing spot is far away, path to a nearby checkpoint (segmented pathfinding).
        int maxRadiusSq = ORE_PATHFIND_RADIUS * ORE_PATHFIND_RADIUS;
        // Squared distance from start to the stand position against 2304. Beyond 48 blocks the
        // path goes only to a checkpoint, and later replans carry the bot onward.
        if (start.m_123331_(goalForThisPath) > maxRadiusSq) {
            BlockPos segment = pickSegmentGoal(level, start, goalForThisPath);
            if (segment != null) {
                goalForThisPath = segment;
            }
        }

        // A null result (no route within the poll limit or radius) and an empty one (already at
        // the goal) both leave the fallback below to decide.
        Deque<BlockPos> path = findPath(level, start, goalForThisPath);
        ORE_PATH.clear();
        if (path != null && !path.isEmpty()) {
            ORE_PATH.addAll(path);
        } else if (!start.equals(goalForThisPath) && isStandable(level, goalForThisPath)) {
            // When A* fails but the goal is standable, a single waypoint makes stepAlongOrePath
            // walk straight at it.
            ORE_PATH.addLast(goalForThisPath);
        }
    }

    /**
     * Returns a horizontal step toward the block's centre at the bot's current speed tier and
     * turns the bot to face it. Only yaw and head yaw are set here, not the m_5618_ value the
     * follow code also sets.
     */
    private static Vec3 directMoveToward(ServerPlayer bot, BlockPos targetPos) {
        double tx = targetPos.m_123341_() + 0.5;
        double tz = targetPos.m_123343_() + 0.5;
        double dx = tx - bot.m_20185_();
        double dz = tz - bot.m_20189_();
        Vec3 dir = new Vec3(dx, 0.0, dz);
        // Within 0.001 blocks of the centre (squared 1e-6) it returns zero and leaves the facing
        // alone.
        if (dir.m_82556_() < 0.000001) {
            return Vec3.f_82478_;
        }
        dir = dir.m_82541_();
        double speed;
        if (bot.m_6144_()) {
            speed = 0.08;
        } else if (bot.m_20142_()) {
            speed = 0.22;
        } else {
            speed = 0.15;
        }

        float yaw = (float) (Math.atan2(-dir.f_82479_, dir.f_82481_) * (180.0 / Math.PI));
        bot.m_146922_(yaw);
        bot.m_5616_(yaw);

        return new Vec3(dir.f_82479_ * speed, 0.0, dir.f_82481_ * speed);
    }

        /**
         * Puts the pickaxe item into hotbar slot 0 and selects it. It returns early only when the
         * main hand, the selection and slot 0 already agree, so ticking it every ore-miner tick is
         * cheap.
         */
        private static void ensurePickaxeEquipped(ServerPlayer bot) {
            int desiredHotbarSlot = 0;
            if (bot.m_21205_().m_150930_(Items.f_42390_) && bot.m_150109_().f_35977_ == desiredHotbarSlot
                && bot.m_150109_().m_8020_(desiredHotbarSlot).m_150930_(Items.f_42390_)) {
            return;
        }

        // First match in index order wins, so a pickaxe in the hotbar is preferred over one
        // further in.
        int pickIndex = -1;
        for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
            if (bot.m_150109_().m_8020_(i).m_150930_(Items.f_42390_)) {
                pickIndex = i;
                break;
            }
        }

        // With no pickaxe anywhere, one is created in slot 0. A non-empty previous slot-0 stack is
        // offered back through m_36356_, with m_36176_ used when that returns false.
        if (pickIndex == -1) {
            ItemStack oldSlot0 = bot.m_150109_().m_8020_(desiredHotbarSlot);
            if (!oldSlot0.m_41619_()) {
                bot.m_150109_().m_6836_(desiredHotbarSlot, new ItemStack(Items.f_42390_));
                if (!bot.m_36356_(oldSlot0.m_41777_())) {
                    bot.m_36176_(oldSlot0.m_41777_(), false);
                }
            }
            bot.m_150109_().m_6836_(desiredHotbarSlot, new ItemStack(Items.f_42390_));
        } else if (pickIndex != desiredHotbarSlot) {
            // Swap: the pickaxe's old index receives slot 0's previous stack, so nothing is lost.
            ItemStack pick = bot.m_150109_().m_8020_(pickIndex);
            ItemStack oldSlot0 = bot.m_150109_().m_8020_(desiredHotbarSlot);
            bot.m_150109_().m_6836_(desiredHotbarSlot, pick);
            bot.m_150109_().m_6836_(pickIndex, oldSlot0);
        }

        // Same hand, menu and packet sequence as the other equip paths so server state and clients
        // agree.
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
     * Puts the bot in GameType.SURVIVAL and clears the ability flags f_35937_, f_35936_ and
     * f_35935_, then calls m_6885_. Each mining mode calls it on every tick it runs.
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
     * Returns a horizontal nudge toward the centre of the block under the bot, at most 0.12 per
     * axis per tick.
     */
    private static Vec3 centerMoveForPillar(ServerPlayer bot) {
        BlockPos base = bot.m_20183_().m_7495_();
        double targetX = base.m_123341_() + 0.5;
        double targetZ = base.m_123343_() + 0.5;
        double dx = targetX - bot.m_20185_();
        double dz = targetZ - bot.m_20189_();
        double distSq = dx * dx + dz * dz;
        // 0.0004 is 0.02 squared, so within 0.02 blocks of the centre counts as centred and a zero
        // vector comes back.
        if (distSq < 0.0004) {
            return Vec3.f_82478_;
        }
        double speed = 0.12;
        // Example: bot at x 10.3 over a block centred at 10.5 gives dx 0.2, clamped to 0.12; the
        // next tick the remaining 0.08 passes unclamped.
        dx = Mth.m_14008_(dx, -speed, speed);
        dz = Mth.m_14008_(dz, -speed, speed);
        return new Vec3(dx, 0.0, dz);
    }

    /**
     * Sets pitch 80 (down) or 0 with head and body aligned to yaw, and sends a sync only when
     * either was more than 0.5 degrees off.
     */
    private static void applyPillarLook(ServerPlayer bot, boolean lookDown) {
        float desiredPitch = lookDown ? 80.0F : 0.0F;
        boolean needsLookSync = Math.abs(bot.m_146909_() - desiredPitch) > 0.5F
                || Math.abs(Mth.m_14177_(bot.m_6080_() - bot.m_146908_())) > 0.5F;
        bot.m_146926_(desiredPitch);
        bot.m_5618_(bot.m_146908_());
        bot.m_5616_(bot.m_146908_());
        if (needsLookSync) {
            syncLookToClients(bot);
        }
    }

    /**
     * Any non-empty stack whose item is a BlockItem counts, so the check is not tied to the
     * f_42329_ item.
     */
    private static boolean isPillarBlock(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41720_() instanceof BlockItem;
    }

    /**
     * Keeps slot 0 holding an f_42329_ stack and selected. A missing, different or empty stack is
     * replaced with 64; a partial stack, say 10, is kept as it is. Always returns true.
     */
    private static boolean ensurePillarDirtSupply(ServerPlayer bot) {
        ItemStack slot0 = bot.m_150109_().m_8020_(0);
        if (!slot0.m_150930_(Items.f_42329_) || slot0.m_41619_()) {
            ItemStack dirt = new ItemStack(Items.f_42329_, 64);
            bot.m_150109_().m_6836_(0, dirt);
            slot0 = dirt;
        } else if (slot0.m_41613_() <= 0) {
            ItemStack dirt = new ItemStack(Items.f_42329_, 64);
            bot.m_150109_().m_6836_(0, dirt);
            slot0 = dirt;
        }

        // The slot is reselected only when the selection or main-hand item is off, but the
        // inventory and menu updates and the packet run every call.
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
            // The packet carries whatever the main hand now holds, which after the reselect is
            // slot 0's stack.
            s.m_6846_().m_11268_(new ClientboundSetEquipmentPacket(bot.m_19879_(), List.of(Pair.of(EquipmentSlot.MAINHAND, bot.m_21205_().m_41777_()))));
        }
        return true;
    }

    /**
     * Pillar placement calls this name; it returns ensurePillarDirtSupply's result.
     */
    private static boolean ensurePillarBlockSelected(ServerPlayer bot) {
        return ensurePillarDirtSupply(bot);
    }

    /**
     * Clears the pillar crack overlay and progress. A null position (no obstacle yet) is a no-op,
     * and the level call is only made when a stage was shown or progress had built up.
     */
    private static void resetPillarBreakProgress(ServerLevel level, ServerPlayer bot, @Nullable BlockPos pos) {
        if (pos == null) {
            return;
        }
        if (PILLAR_BREAK_STAGE != -1 || PILLAR_BREAK_PROGRESS > 0.0F) {
            level.m_6801_(bot.m_19879_(), pos, -1);
        }
        PILLAR_BREAK_PROGRESS = 0.0F;
        PILLAR_BREAK_STAGE = -1;
    }

    /**
     * Does one tick of mining on the pillar obstacle and returns true only on the tick it breaks.
     * A block that has gone or lost its shape clears the obstacle and returns false. A block that
     * cannot be mined switches pillar mode off completely.
     */
    private static boolean tickMinePillarObstacle(MinecraftServer server, ServerLevel level, ServerPlayer bot, @Nullable BlockPos pos) {
        if (pos == null) {
            return false;
        }
        BlockState state = level.m_8055_(pos);
        // Uses the same emptiness rule as obstacle detection, so a block that changed underneath
        // is simply forgotten.
        if (state.m_60795_() || state.m_60812_(level, pos).m_83281_()) {
            resetPillarBreakProgress(level, bot, pos);
            PILLAR_OBSTACLE_POS = null;
            return false;
        }

        // Always face the target block (smooth rotation).
        double tx = pos.m_123341_() + 0.5;
        double ty = pos.m_123342_() + 0.5;
        double tz = pos.m_123343_() + 0.5;
        double dx = tx - bot.m_20185_();
        double dz = tz - bot.m_20189_();
        double dy = ty - bot.m_20188_();

        float targetYaw = (float) (Math.atan2(-dx, dz) * (180.0 / Math.PI));
        float targetPitch = (float) (-(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI)));
        // Turning is smoothed: yaw moves at most 12 and pitch at most 10 degrees per tick, so a
        // 90-degree turn takes 8 ticks.
        float newYaw = Mth.m_14148_(bot.m_146908_(), targetYaw, 12.0F);
        float newPitch = approach(bot.m_146909_(), targetPitch, 10.0F);

        // Compared before the new values are written, so the sync reflects the change this tick
        // makes.
        boolean needsLookSync = Math.abs(Mth.m_14177_(bot.m_6080_() - newYaw)) > 0.5F
                || Math.abs(bot.m_146909_() - newPitch) > 0.5F;

        bot.m_146922_(newYaw);
        bot.m_5618_(newYaw);
        bot.m_5616_(newYaw);
        bot.m_146926_(newPitch);

        if (needsLookSync) {
            syncLookToClients(bot);
        }

        // Mine using vanilla block breaking progress so tools matter.
        float inc = state.m_60625_(bot, level, pos);
        if (inc <= 0.0F) {
            resetPillarBreakProgress(level, bot, pos);
            // An unbreakable block over the pillar ends pillar mode and restores the hotbar
            // instead of retrying forever.
            setPillarJumpingEnabled(server, false);
            return false;
        }

        PILLAR_BREAK_PROGRESS += inc;

        // Same stage formula as the ore miner: floor(progress * 10) - 1, capped at 9.
        int stage = (int) (PILLAR_BREAK_PROGRESS * 10.0F) - 1;
        stage = Math.min(stage, 9);
        if (stage != PILLAR_BREAK_STAGE) {
            PILLAR_BREAK_STAGE = stage;
            level.m_6801_(bot.m_19879_(), pos, stage);
        }

        bot.m_6674_(InteractionHand.MAIN_HAND);

        if (PILLAR_BREAK_PROGRESS >= 1.0F) {
            level.m_6801_(bot.m_19879_(), pos, -1);
            // Same break call as the ore and follow miners; the obstacle fields are cleared so the
            // next grounded tick looks again.
            bot.f_8941_.m_9280_(pos);
            PILLAR_OBSTACLE_POS = null;
            PILLAR_BREAK_PROGRESS = 0.0F;
            PILLAR_BREAK_STAGE = -1;
            return true;
        }

        return false;
    }

    /**
     * Moves current toward target by at most maxDelta with no angle wrapping, which suits pitch.
     * Example: current 0 and target 45 with max 10 gives 10; current 40 gives 45 exactly.
     */
    private static float approach(float current, float target, float maxDelta) {
        float delta = target - current;
        if (Math.abs(delta) <= maxDelta) {
            return target;
        }
        return current + Mth.m_14036_(delta, -maxDelta, maxDelta);
    }

    /**
     * Starts or continues a follow-mining episode. The hotbar snapshot is taken only on the first
     * call, so later ticks of the same episode reuse it, while the game mode and slot-0 pickaxe
     * are enforced on every call.
     */
    private static void beginFollowMiningState(ServerPlayer bot) {
        if (!FOLLOW_MINER_ACTIVE) {
            FOLLOW_MINER_ACTIVE = true;
        }

        if (!FOLLOW_MINER_HAS_RESTORE_STATE) {
            FOLLOW_MINER_PREV_SELECTED = bot.m_150109_().f_35977_;
            for (int i = 0; i < 9; i++) {
                FOLLOW_MINER_PREV_HOTBAR[i] = bot.m_150109_().m_8020_(i).m_41777_();
            }
            FOLLOW_MINER_HAS_RESTORE_STATE = true;
            FOLLOW_MINER_PICKAXE_ORIGIN_SLOT = -1;
            FOLLOW_MINER_GAVE_PICKAXE = false;

            // Same origin rules as the ore miner: nothing recorded when slot 0 already held the
            // pickaxe, the first other index when one exists, GAVE_PICKAXE when none exists.
            boolean slot0WasPickaxe = FOLLOW_MINER_PREV_HOTBAR[0].m_150930_(Items.f_42390_);
            int pickIndex = -1;
            for (int i = 0; i < bot.m_150109_().m_6643_(); i++) {
                if (bot.m_150109_().m_8020_(i).m_150930_(Items.f_42390_)) {
                    pickIndex = i;
                    break;
                }
            }

            if (pickIndex == -1) {
                FOLLOW_MINER_GAVE_PICKAXE = true;
            } else if (!slot0WasPickaxe && pickIndex != 0) {
                FOLLOW_MINER_PICKAXE_ORIGIN_SLOT = pickIndex;
            }
        }

        ensureMiningGameMode(bot);
        ensurePickaxeEquipped(bot);
    }

    /**
     * This undoes beginFollowMiningState the same way the ore miner's disable path does. It is
     * called whenever no obstacle is ahead, when following stops, before the ore miner or pillar
     * mode takes its own snapshot and when a new ore target takes over, so without a snapshot it
     * only clears the flags.
     */
    private static void restoreFollowMiningState(ServerPlayer bot) {
        if (!FOLLOW_MINER_HAS_RESTORE_STATE) {
            FOLLOW_MINER_ACTIVE = false;
            FOLLOW_MINER_BLOCKING_LEGS = false;
            return;
        }

        // Same swap-back and hotbar rewrite as the ore miner's disable path, driven by the
        // follow-miner fields.
        boolean slot0WasPickaxe = FOLLOW_MINER_PREV_HOTBAR[0] != null && FOLLOW_MINER_PREV_HOTBAR[0].m_150930_(Items.f_42390_);
        ItemStack slot0Now = bot.m_150109_().m_8020_(0);
        if (!slot0WasPickaxe && slot0Now.m_150930_(Items.f_42390_)) {
            int origin = FOLLOW_MINER_PICKAXE_ORIGIN_SLOT;
            if (origin >= 0) {
                ItemStack originStack = bot.m_150109_().m_8020_(origin);
                bot.m_150109_().m_6836_(origin, slot0Now);
                bot.m_150109_().m_6836_(0, originStack);
            } else if (FOLLOW_MINER_GAVE_PICKAXE) {
                bot.m_150109_().m_6836_(0, ItemStack.f_41583_);
                if (!bot.m_36356_(slot0Now.m_41777_())) {
                    bot.m_36176_(slot0Now.m_41777_(), false);
                }
            }
        }

        for (int i = 0; i < 9; i++) {
            ItemStack snap = FOLLOW_MINER_PREV_HOTBAR[i];
            bot.m_150109_().m_6836_(i, snap == null ? ItemStack.f_41583_ : snap.m_41777_());
        }

        int sel = FOLLOW_MINER_PREV_SELECTED;
        if (sel < 0 || sel > 8) {
            sel = 0;
        }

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

        // The snapshot is used once; FOLLOW_MINER_ACTIVE and BLOCKING_LEGS are cleared last so
        // tick stops holding the bot still.
        FOLLOW_MINER_HAS_RESTORE_STATE = false;
        FOLLOW_MINER_PICKAXE_ORIGIN_SLOT = -1;
        FOLLOW_MINER_GAVE_PICKAXE = false;
        FOLLOW_MINER_ACTIVE = false;
        FOLLOW_MINER_BLOCKING_LEGS = false;
    }

    /**
     * Follow-mining counterpart of resetPillarBreakProgress with the same null and only-when-shown
     * rules.
     */
    private static void resetFollowBreakProgress(ServerLevel level, ServerPlayer bot, @Nullable BlockPos pos) {
        if (pos == null) {
            return;
        }
        if (FOLLOW_BREAK_STAGE != -1 || FOLLOW_BREAK_PROGRESS > 0.0F) {
            level.m_6801_(bot.m_19879_(), pos, -1);
        }
        FOLLOW_BREAK_PROGRESS = 0.0F;
        FOLLOW_BREAK_STAGE = -1;
    }

    /**
     * Looks at the block one step toward the owner at foot level and the one above it. When either
     * blocks, it mines that block for one tick and returns true; otherwise it clears any
     * follow-mining state and returns false.
     */
    private static boolean tryMineFollowObstacle(ServerLevel level, ServerPlayer bot, Vec3 toOwner) {
        // Direction.m_122366_ is applied to the horizontal offset; a null result is treated as
        // nothing to mine.
        Direction dir = Direction.m_122366_(toOwner.f_82479_, 0.0, toOwner.f_82481_);
        if (dir == null) {
            return false;
        }

        BlockPos basePos = bot.m_20183_();
        BlockPos frontPos = basePos.m_121945_(dir);
        BlockPos headPos = frontPos.m_7494_();

        BlockState frontState = level.m_8055_(frontPos);
        boolean blockedFront = !frontState.m_60795_() && !frontState.m_60812_(level, frontPos).m_83281_();

        BlockState headState = level.m_8055_(headPos);
        boolean blockedHead = !headState.m_60795_() && !headState.m_60812_(level, headPos).m_83281_();

        // The foot-level block is mined before the one above it.
        BlockPos obstaclePos = blockedFront ? frontPos : (blockedHead ? headPos : null);
        if (obstaclePos == null) {
            // No obstacle: any partial overlay is cleared and follow-mining's tool swap undone, so
            // the tool is restored as soon as the way is clear.
            if (FOLLOW_OBSTACLE_POS != null) {
                resetFollowBreakProgress(level, bot, FOLLOW_OBSTACLE_POS);
            }
            FOLLOW_OBSTACLE_POS = null;
            restoreFollowMiningState(bot);
            return false;
        }

        // Switching to a different block restarts progress from zero and clears the overlay on the
        // old one.
        if (FOLLOW_OBSTACLE_POS == null || !FOLLOW_OBSTACLE_POS.equals(obstaclePos)) {
            resetFollowBreakProgress(level, bot, FOLLOW_OBSTACLE_POS);
            FOLLOW_OBSTACLE_POS = obstaclePos;
            FOLLOW_BREAK_PROGRESS = 0.0F;
            FOLLOW_BREAK_STAGE = -1;
        }

        // Only a foot-level obstacle holds the bot in place; a head-level one leaves vertical
        // motion as it is.
        FOLLOW_MINER_BLOCKING_LEGS = blockedFront;
        // The snapshot and pickaxe are put in place before the progress call, so m_60625_ is
        // evaluated with the pickaxe already in hand.
        beginFollowMiningState(bot);
        tickMineFollowObstacle(level, bot, obstaclePos);
        return true;
    }

    /**
     * One tick of mining on a follow obstacle, with the same smoothed facing and stage logic as
     * the pillar version. A block that cannot be mined is only forgotten, so the next tick's
     * detection may pick it again; follow mode is not switched off.
     */
    private static boolean tickMineFollowObstacle(ServerLevel level, ServerPlayer bot, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || state.m_60812_(level, pos).m_83281_()) {
            resetFollowBreakProgress(level, bot, pos);
            FOLLOW_OBSTACLE_POS = null;
            return false;
        }

        double tx = pos.m_123341_() + 0.5;
        double ty = pos.m_123342_() + 0.5;
        double tz = pos.m_123343_() + 0.5;
        double dx = tx - bot.m_20185_();
        double dz = tz - bot.m_20189_();
        double dy = ty - bot.m_20188_();

        float targetYaw = (float) (Math.atan2(-dx, dz) * (180.0 / Math.PI));
        float targetPitch = (float) (-(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)) * (180.0 / Math.PI)));
        float newYaw = Mth.m_14148_(bot.m_146908_(), targetYaw, 12.0F);
        float newPitch = approach(bot.m_146909_(), targetPitch, 10.0F);

        boolean needsLookSync = Math.abs(Mth.m_14177_(bot.m_6080_() - newYaw)) > 0.5F || Math.abs(bot.m_146909_() - newPitch) > 0.5F;

        bot.m_146922_(newYaw);
        bot.m_5618_(newYaw);
        bot.m_5616_(newYaw);
        bot.m_146926_(newPitch);

        if (needsLookSync) {
            syncLookToClients(bot);
        }

        float inc = state.m_60625_(bot, level, pos);
        // No progress possible: progress and obstacle are dropped, and the rest of follow mode is
        // left running.
        if (inc <= 0.0F) {
            resetFollowBreakProgress(level, bot, pos);
            FOLLOW_OBSTACLE_POS = null;
            return false;
        }

        FOLLOW_BREAK_PROGRESS += inc;

        // Same stage formula: floor(progress * 10) - 1, capped at 9.
        int stage = (int) (FOLLOW_BREAK_PROGRESS * 10.0F) - 1;
        stage = Math.min(stage, 9);
        if (stage != FOLLOW_BREAK_STAGE) {
            FOLLOW_BREAK_STAGE = stage;
            level.m_6801_(bot.m_19879_(), pos, stage);
        }

        bot.m_6674_(InteractionHand.MAIN_HAND);

        // On completion the overlay is cleared before the break call, and the obstacle is
        // forgotten so the next tick looks again.
        if (FOLLOW_BREAK_PROGRESS >= 1.0F) {
            level.m_6801_(bot.m_19879_(), pos, -1);
            bot.f_8941_.m_9280_(pos);
            FOLLOW_OBSTACLE_POS = null;
            FOLLOW_BREAK_PROGRESS = 0.0F;
            FOLLOW_BREAK_STAGE = -1;
            return true;
        }

        return false;
    }

    /**
     * Tries to place the held block one above base, which is where the bot's feet were before it
     * jumped. It needs a block item in hand, a target space that is m_60795_ or m_247087_, and a
     * base that is not m_60795_.
     */
    private static boolean tryPillarPlace(ServerLevel level, ServerPlayer bot, BlockPos base) {
        ItemStack stack = bot.m_21205_();
        if (!isPillarBlock(stack)) {
            return false;
        }

        BlockPos placePos = base.m_7494_();
        BlockState cur = level.m_8055_(placePos);
        if (!cur.m_60795_() && !cur.m_247087_()) {
            return false;
        }

        BlockState supportState = level.m_8055_(base);
        if (supportState.m_60795_()) {
            return false;
        }

        // The hit is built on the UP face of base at Vec3.m_82512_(base) raised by 0.5.
        Vec3 hitLoc = Vec3.m_82512_(base).m_82520_(0.0, 0.5, 0.0);
        BlockHitResult hit = new BlockHitResult(hitLoc, Direction.UP, base, false);

        // Placement goes through f_8941_.m_7179_ with the held stack and this hit, and its
        // InteractionResult decides success.
        InteractionResult result = bot.f_8941_.m_7179_(bot, level, stack, InteractionHand.MAIN_HAND, hit);
        // On success the bot swings; the caller then sets the 3-tick cooldown.
        if (result.m_19077_()) {
            bot.m_6674_(InteractionHand.MAIN_HAND);
            return true;
        }
        return false;
    }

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

    private static void tickOreScan(ServerLevel level) {
        if (!ORE_SCAN_ACTIVE) {
            return;
        }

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

    private static boolean isWithinOreScanArea(ServerLevel level, BlockPos pos) {
        ResourceKey<Level> dim = ORE_SCAN_DIM;
        if (dim == null || !level.m_46472_().equals(dim)) {
            return false;
        }
        return pos.m_123341_() >= ORE_SCAN_MIN_X
                && pos.m_123341_() <= ORE_SCAN_MAX_X
                && pos.m_123342_() >= ORE_SCAN_MIN_Y
                && pos.m_123342_() <= ORE_SCAN_MAX_Y
                && pos.m_123343_() >= ORE_SCAN_MIN_Z
                && pos.m_123343_() <= ORE_SCAN_MAX_Z;
    }

    /**
     * Queues a target unless ORE_TARGET_SET already holds the same dimension and position, whether
     * queued or current; the set and queue are always updated together.
     */
    private static void enqueueOreTarget(ServerLevel level, BlockPos pos) {
        OreTarget target = new OreTarget(level.m_46472_(), pos.m_7949_());
        if (ORE_TARGET_SET.contains(target)) {
            return;
        }
        ORE_TARGET_SET.add(target);
        ORE_TARGET_QUEUE.addLast(target);
    }

    /**
     * Chunk coordinates come from an arithmetic shift by 4: x 17 is chunk 1 and x -1 is chunk -1.
     * The chunk source call gets false as its last argument, and a null result counts as not
     * loaded.
     */
    private static boolean isChunkLoaded(ServerLevel level, BlockPos pos) {
        return level.m_7726_().m_7587_(pos.m_123341_() >> 4, pos.m_123343_() >> 4, ChunkStatus.f_62326_, false) != null;
    }

    /**
     * Picks a standable checkpoint roughly 44 blocks from start along the horizontal line to goal.
     * It searches the column at that point first, then the two rings around it, and keeps the
     * candidate closest to goal. Returns null when nothing nearby is standable.
     */
    @Nullable
    private static BlockPos pickSegmentGoal(ServerLevel level, BlockPos start, BlockPos goal) {
        int dx = goal.m_123341_() - start.m_123341_();
        int dz = goal.m_123343_() - start.m_123343_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Under one block of horizontal distance the goal itself is returned.
        if (dist < 1.0) {
            return goal;
        }

        // maxStep is 48 - 4 = 44. Example: a goal 100 blocks east gives scale 0.44 and a
        // checkpoint 44 blocks east at the start's height.
        double maxStep = Math.max(1.0, ORE_PATHFIND_RADIUS - ORE_PATHFIND_SEGMENT_MARGIN);
        double scale = maxStep / dist;
        int sx = start.m_123341_() + (int) Math.round(dx * scale);
        int sz = start.m_123343_() + (int) Math.round(dz * scale);
        int sy = start.m_123342_();

        BlockPos approx = new BlockPos(sx, sy, sz);
        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;

        // Heights from -3 to +3 at the checkpoint column; the standable one nearest the goal wins.
        for (int yOff = -3; yOff <= 3; yOff++) {
            BlockPos cand = approx.m_7918_(0, yOff, 0);
            if (isStandable(level, cand)) {
                double ds = cand.m_123331_(goal);
                if (ds < bestDistSq) {
                    bestDistSq = ds;
                    best = cand.m_7949_();
                }
            }
        }

        if (best != null) {
            return best;
        }

        // Only reached when the column had nothing standable; best is still null at this point.
        for (int r = 1; r <= 2; r++) {
            for (int ox = -r; ox <= r; ox++) {
                for (int oz = -r; oz <= r; oz++) {
                    // Keeps only ring cells: r 1 visits the 8 cells around the column and r 2 the
                    // 16 around those, each at heights -2 to +2.
                    if (Math.abs(ox) != r && Math.abs(oz) != r) {
                        continue;
                    }
                    for (int yOff = -2; yOff <= 2; yOff++) {
                        BlockPos cand = approx.m_7918_(ox, yOff, oz);
                        if (isStandable(level, cand)) {
                            double ds = cand.m_123331_(goal);
                            if (ds < bestDistSq) {
                                bestDistSq = ds;
                                best = cand.m_7949_();
                            }
                        }
                    }
                }
            }
        }

        return best;
    }

    /**
     * Returns the horizontal step toward the first waypoint and turns the bot to it. An empty
     * path, or a waypoint that is no longer standable (the whole path is then cleared so
     * followOrePath replans), gives zero.
     */
    private static Vec3 stepAlongOrePath(ServerLevel level, ServerPlayer bot) {
        if (ORE_PATH.isEmpty()) {
            return Vec3.f_82478_;
        }

        BlockPos next = ORE_PATH.peekFirst();
        if (next == null) {
            return Vec3.f_82478_;
        }

        if (!isStandable(level, next)) {
            ORE_PATH.clear();
            return Vec3.f_82478_;
        }

        double nx = next.m_123341_() + 0.5;
        double nz = next.m_123343_() + 0.5;
        double dx = nx - bot.m_20185_();
        double dz = nz - bot.m_20189_();
        double distSq = dx * dx + dz * dz;
        // A waypoint within 0.35 blocks horizontally is consumed, and this tick returns zero, so
        // tick falls back to a direct move for that tick.
        if (distSq <= 0.35 * 0.35) {
            ORE_PATH.removeFirst();
            return Vec3.f_82478_;
        }

        // Same three speed tiers and yaw formula as directMoveToward.
        Vec3 dir = new Vec3(dx, 0.0, dz).m_82541_();
        double speed;
        if (bot.m_6144_()) {
            speed = 0.08;
        } else if (bot.m_20142_()) {
            speed = 0.22;
        } else {
            speed = 0.15;
        }

        float yaw = (float) (Math.atan2(-dir.f_82479_, dir.f_82481_) * (180.0 / Math.PI));
        bot.m_146922_(yaw);
        bot.m_5616_(yaw);

        return new Vec3(dir.f_82479_ * speed, 0.0, dir.f_82481_ * speed);
    }

    /**
     * Searches a box around the target (y -6 to +3, x and z -2 to +2, 249 cells without the
     * target) for standable cells. Each must have its eye, 1.62 above the cell's bottom, within
     * ORE_REACH of the block centre. The one closest to start wins, with ties keeping the earlier
     * cell in y, x, z loop order.
     */
    @Nullable
    private static BlockPos findStandPos(ServerLevel level, BlockPos start, BlockPos targetPos) {
        BlockPos best = null;
        double bestDistSq = Double.MAX_VALUE;

        // Among standable spots around the target whose eye position is within reach, pick the one closest to start.
        for (int dy = -6; dy <= 3; dy++) {
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    BlockPos candidate = targetPos.m_7918_(dx, dy, dz);
                    // The ore block itself is excluded as a place to stand.
                    if (candidate.equals(targetPos)) {
                        continue;
                    }
                    if (!isStandable(level, candidate)) {
                        continue;
                    }

                    double cx = candidate.m_123341_() + 0.5;
                    double cz = candidate.m_123343_() + 0.5;
                    double tx = targetPos.m_123341_() + 0.5;
                    double ty = targetPos.m_123342_() + 0.5;
                    double tz = targetPos.m_123343_() + 0.5;
                    // Example: a cell one block below the ore, directly under it, has its eye at y
                    // + 1.62 against the centre at y + 1.5, only 0.12 off vertically, well within
                    // reach.
                    double eyeY = candidate.m_123342_() + 1.62;
                    double distToTargetSq = (cx - tx) * (cx - tx) + (eyeY - ty) * (eyeY - ty) + (cz - tz) * (cz - tz);
                    if (distToTargetSq > ORE_REACH * ORE_REACH) {
                        continue;
                    }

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
     * A cell is standable when the feet and head shapes both pass m_83281_ and the shape of the
     * block below does not; only shapes are read, so other block properties are not considered.
     */
    private static boolean isStandable(ServerLevel level, BlockPos pos) {
        BlockState feet = level.m_8055_(pos);
        BlockState head = level.m_8055_(pos.m_7494_());
        BlockState below = level.m_8055_(pos.m_7495_());

        VoxelShape feetShape = feet.m_60812_(level, pos);
        VoxelShape headShape = head.m_60812_(level, pos.m_7494_());
        VoxelShape belowShape = below.m_60812_(level, pos.m_7495_());

        if (!feetShape.m_83281_() || !headShape.m_83281_()) {
            return false;
        }
        return !belowShape.m_83281_();
    }

    /**
     * A* over standable cells from start to goal with unit step cost. It returns waypoints
     * excluding the start, an empty deque when start equals goal, or null when either end is
     * unusable, the goal is beyond the radius or the poll limit runs out.
     */
    @Nullable
    private static Deque<BlockPos> findPath(ServerLevel level, BlockPos start, BlockPos goal) {
        // Checked before start adjustment; a start that only matches goal after adjustment is
        // handled when it is polled first.
        if (start.equals(goal)) {
            return new ArrayDeque<>();
        }

        BlockPos startPos = start;
        // A start position that is not standable (mid-step or in a half block) is moved one block
        // up or down, up first, before giving up.
        if (!isStandable(level, startPos)) {
            BlockPos up = startPos.m_7494_();
            BlockPos down = startPos.m_7495_();
            if (isStandable(level, up)) {
                startPos = up;
            } else if (isStandable(level, down)) {
                startPos = down;
            }
        }

        if (!isStandable(level, startPos) || !isStandable(level, goal)) {
            return null;
        }

        int maxRadiusSq = ORE_PATHFIND_RADIUS * ORE_PATHFIND_RADIUS;
        if (startPos.m_123331_(goal) > maxRadiusSq) {
            return null;
        }

        // Local record: g is the steps from the start, f is g plus the Manhattan estimate to the
        // goal.
        record Node(BlockPos pos, int g, int f) {
        }

        // Ordered by f only; ties are broken in whatever order the queue yields.
        PriorityQueue<Node> open = new PriorityQueue<>((a, b) -> Integer.compare(a.f, b.f));
        Map<BlockPos, Integer> gScore = new HashMap<>();
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Set<BlockPos> closed = new HashSet<>();

        int h0 = manhattan(startPos, goal);
        open.add(new Node(startPos, 0, h0));
        gScore.put(startPos, 0);

        int iterations = 0;
        // The counter goes up on every poll, including stale entries, so at most 3000 entries are
        // taken from the queue.
        while (!open.isEmpty() && iterations++ < ORE_PATHFIND_LIMIT) {
            Node current = open.poll();
            if (current == null) {
                break;
            }

            BlockPos curPos = current.pos;
            // The goal is tested when polled, not when pushed, so the first goal entry reached in
            // f order ends the search.
            if (curPos.equals(goal)) {
                return reconstructPath(cameFrom, goal);
            }

            // A cell can be queued several times with falling g; later copies of an already
            // expanded cell are skipped here.
            if (!closed.add(curPos)) {
                continue;
            }

            for (BlockPos next : neighbors(level, curPos)) {
                if (closed.contains(next)) {
                    continue;
                }
                // The 48-block limit is measured from the adjusted start, keeping the search
                // inside a 48-block sphere of it.
                if (startPos.m_123331_(next) > maxRadiusSq) {
                    continue;
                }
                // Every move costs 1, including a move that also steps one block up or down.
                int tentativeG = current.g + 1;
                Integer knownG = gScore.get(next);
                if (knownG == null || tentativeG < knownG) {
                    cameFrom.put(next, curPos);
                    gScore.put(next, tentativeG);
                    int f = tentativeG + manhattan(next, goal);
                    open.add(new Node(next, tentativeG, f));
                }
            }
        }

        return null;
    }

    /**
     * Example: (0,64,0) to (3,66,-4) gives 3 + 2 + 4 = 9.
     */
    private static int manhattan(BlockPos a, BlockPos b) {
        return Math.abs(a.m_123341_() - b.m_123341_()) + Math.abs(a.m_123342_() - b.m_123342_()) + Math.abs(a.m_123343_() - b.m_123343_());
    }

    /**
     * For each of the four horizontal directions it keeps the level cell if standable, else one
     * up, else one down. That gives at most four neighbours and never a drop of more than one
     * block.
     */
    private static List<BlockPos> neighbors(ServerLevel level, BlockPos pos) {
        List<BlockPos> out = new ArrayList<>(4);
        int[][] dirs = new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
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
     * Walks cameFrom back from goal and reverses the result. The start has no cameFrom entry, so
     * it is not included: a route S, A, B, G yields A, B, G.
     */
    private static Deque<BlockPos> reconstructPath(Map<BlockPos, BlockPos> cameFrom, BlockPos goal) {
        List<BlockPos> rev = new ArrayList<>();
        BlockPos cur = goal;
        while (true) {
            BlockPos prev = cameFrom.get(cur);
            if (prev == null) {
                break;
            }
            rev.add(cur);
            cur = prev;
        }

        Deque<BlockPos> path = new ArrayDeque<>();
        for (int i = rev.size() - 1; i >= 0; i--) {
            path.addLast(rev.get(i));
        }
        return path;
    }

    /**
     * Clears the ore overlay on pos and resets progress. The level call is only made when a stage
     * was sent or progress had built up.
     */
    private static void resetOreBreakProgress(ServerLevel level, ServerPlayer bot, BlockPos pos) {
        if (ORE_BREAK_STAGE != -1 || ORE_BREAK_PROGRESS > 0.0F) {
            level.m_6801_(bot.m_19879_(), pos, -1);
        }
        ORE_BREAK_PROGRESS = 0.0F;
        ORE_BREAK_STAGE = -1;
    }

    /**
     * Tag membership first, then a registry-name fallback: any block whose registry path ends in
     * _ore counts, whatever its namespace. A block with no registry key is not an ore.
     */
    private static boolean isOre(BlockState state) {
        if (state.m_204336_(ORES_TAG)) {
            return true;
        }

        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (id == null) {
            return false;
        }
        String path = id.m_135815_();
        return path.endsWith("_ore");
    }

    /**
     * Plays the arm swing for the given hand through m_21011_ with true; returns false when no bot
     * exists.
     */
    public static boolean swing(MinecraftServer server, InteractionHand hand) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            return false;
        }
        bot.m_21011_(hand, true);
        return true;
    }

    /**
     * Applies 1.0 damage from the m_269264_ source and then sets health back to its earlier value,
     * even if the damage call throws. It then sends entity event 2 through the level and returns
     * false only when no bot exists.
     */
    public static boolean hurtAnimation(MinecraftServer server) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            return false;
        }

        float oldHealth = bot.m_21223_();
        try {
            bot.m_6469_(bot.m_269291_().m_269264_(), 1.0F);
        } catch (Exception ignored) {
        } finally {
            bot.m_21153_(oldHealth);
        }

        bot.m_9236_().m_7605_(bot, (byte) 2);
        return true;
    }

    /**
     * Sends any entity event byte for the bot through its level; returns false when no bot exists.
     */
    public static boolean broadcastEntityEvent(MinecraftServer server, byte eventId) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            return false;
        }
        bot.m_9236_().m_7605_(bot, eventId);
        return true;
    }

    /**
     * Sets both the m_20260_ flag and the pose, so the pose matches the flag (CROUCHING or
     * STANDING).
     */
    public static boolean setSneaking(MinecraftServer server, boolean sneaking) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            return false;
        }
        bot.m_20260_(sneaking);
        bot.m_20124_(sneaking ? Pose.CROUCHING : Pose.STANDING);
        return true;
    }

    /**
     * Returns false only when no bot exists.
     */
    public static boolean setSprinting(MinecraftServer server, boolean sprinting) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            return false;
        }
        bot.m_6858_(sprinting);
        return true;
    }

    /**
     * Puts a copy of item in the main hand and starts using it for durationTicks ticks, after
     * which tickUseItem restores the earlier hand. Zero or negative durations are rejected.
     */
    public static boolean playUseItem(MinecraftServer server, ItemStack item, int durationTicks) {
        if (durationTicks <= 0) {
            return false;
        }

        ServerPlayer bot = get(server);
        if (bot == null) {
            return false;
        }

        // Any running use is stopped first, so the hand saved below is the bot's real item and not
        // the previous temporary one.
        stopUseItem(server);

        // A copy is saved so later changes to the live hand stack cannot alter what is restored.
        USE_ITEM_OLD_MAIN_HAND = bot.m_21205_().m_41777_();
        USE_ITEM_TICKS_REMAINING = durationTicks;

        bot.m_21008_(InteractionHand.MAIN_HAND, item.m_41777_());
        bot.m_6672_(InteractionHand.MAIN_HAND);
        return true;
    }

    /**
     * Ends a running use early and puts back the saved item. It returns true when nothing was
     * running and false only when no bot exists, in which case the use fields are still cleared.
     */
    public static boolean stopUseItem(MinecraftServer server) {
        ServerPlayer bot = get(server);
        if (bot == null) {
            USE_ITEM_TICKS_REMAINING = 0;
            USE_ITEM_OLD_MAIN_HAND = null;
            return false;
        }

        // Nothing is running: neither a countdown nor a saved item is left.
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
     * Called at the start of each bot tick; when the count reaches zero the use stops and the
     * saved item goes back into the main hand.
     */
    private static void tickUseItem(ServerPlayer bot) {
        if (USE_ITEM_TICKS_REMAINING <= 0) {
            return;
        }

        // Example: a duration of 3 counts 2, 1, 0 over three ticks, and the restore happens on the
        // third.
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
     * Creates the bot next to spawner and returns it. It returns null when there is no server, a
     * bot already exists or any step throws; on failure a half-built bot is removed from the
     * player list.
     */
    @Nullable
    public static ServerPlayer spawn(ServerPlayer spawner) {
        MinecraftServer server = spawner.m_20194_();
        if (server == null) {
            return null;
        }

        // Only one bot may exist; a second spawn is refused rather than replacing the first.
        if (get(server) != null) {
            return null;
        }

        Connection connection = null;
        ServerPlayer bot = null;
        try {
            ServerLevel level = spawner.m_284548_();
            // A fresh random UUID each spawn, so the bot's identity is not kept between spawns;
            // get() finds it by BOT_UUID or by the marker.
            GameProfile profile = new GameProfile(UUID.randomUUID(), BOT_NAME);

            // The in-memory channel stands in for a network socket, giving the player a working
            // connection with no real client.
            connection = ServerPlayerBotManager.createInMemoryConnection(PacketFlow.SERVERBOUND);

            bot = new ServerPlayer(server, level, profile);

            // The packet listener is attached to both the player and the connection before the
            // player list call, which is handed this connection.
            ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(server, connection, bot);
            bot.f_8906_ = listener;
            connection.m_129505_(listener);

            PlayerList playerList = server.m_6846_();
            // The bot takes the spawner's position and yaw but level pitch.
            bot.m_7678_(spawner.m_20185_(), spawner.m_20186_(), spawner.m_20189_(), spawner.m_146908_(), 0.0F);
            bot.m_146922_(spawner.m_146908_());
            bot.m_5618_(spawner.m_146908_());
            bot.m_5616_(spawner.m_146908_());
            bot.m_146926_(0.0F);

            // After this call other clients can track the bot, so the look is sent right away.
            playerList.m_11261_(connection, bot);
            // Ensure the initial look is broadcast to other clients immediately after joining tracking.
            syncLookToClients(bot);

            // Life state is reset after joining so values the join step may set are overridden.
            resetLifeState(bot);

            // The marker lets get() find the bot when BOT_UUID is null.
            bot.getPersistentData().m_128379_(BOT_MARKER_KEY, true);

            bot.m_20049_("presence");
            // BOT_UUID is only set once every earlier step succeeded.
            BOT_UUID = profile.getId();

            // The bot ends in GameType.SURVIVAL with the ability flags f_35936_ and f_35935_
            // cleared, the same settings the mining modes enforce.
            bot.m_143403_(GameType.SURVIVAL);
            bot.m_150110_().f_35936_ = false;
            bot.m_150110_().f_35935_ = false;
            bot.m_6885_();
            bot.m_20242_(false);
            return bot;
        } catch (Exception e) {
            LOGGER.error("Failed to spawn ServerPlayerBot", e);
            // Cleanup only runs when the ServerPlayer was built; a failure earlier leaves nothing
            // in the player list.
            if (server != null && bot != null) {
                try {
                    server.m_6846_().m_11286_(bot);
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    /**
     * Zeroes f_20919_ and f_19789_, sets health to the value m_21233_ returns and passes 20 to
     * m_38705_ on the m_36324_ object.
     */
    private static void resetLifeState(ServerPlayer bot) {
        bot.f_20919_ = 0;
        bot.m_21153_(bot.m_21233_());
        bot.m_36324_().m_38705_(20);
        bot.f_19789_ = 0.0F;
    }

    /**
     * Builds a Connection on a Netty EmbeddedChannel. The Forge version attribute is set before
     * the pipeline is configured, the connection becomes the last handler, named packet_handler,
     * and channelActive is fired so the connection sees an active channel.
     */
    private static Connection createInMemoryConnection(PacketFlow flow) {
        Connection connection = new Connection(flow);
        EmbeddedChannel channel = new EmbeddedChannel();
        // NONE is written under Forge's FML_NETVERSION attribute key before the pipeline sees the
        // channel.
        setFmlNetVersion(channel, "NONE");
        Connection.m_264299_(channel.pipeline(), flow);
        channel.pipeline().addLast("packet_handler", connection);
        // Fired after every handler is installed, so each one sees the activation.
        channel.pipeline().fireChannelActive();
        return connection;
    }

    /**
     * Reads the static AttributeKey from NetworkConstants by reflection and stores versionFlag on
     * the channel under it; any reflection failure is swallowed and the channel keeps no value.
     */
    private static void setFmlNetVersion(EmbeddedChannel channel, String versionFlag) {
        try {
            Field keyField = NetworkConstants.class.getDeclaredField("FML_NETVERSION");
            keyField.setAccessible(true);
            @SuppressWarnings("unchecked")
            AttributeKey<String> key = (AttributeKey<String>) keyField.get(null);
            // get(null) works because the field is static; the unchecked cast relies on the key
            // being typed for String values.
            channel.attr(key).set(versionFlag);
        } catch (Exception ignored) {
        }
    }
}
