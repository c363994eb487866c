/*
 * Holds the mod's common settings as plain static fields that the rest of the mod reads directly,
 * each paired with one ForgeConfigSpec key. The first static block defines every key through
 * entry, which records the spec value, a lambda that writes the field and a lambda that reads it
 * in ENTRIES. SPEC is built only after all keys exist, and the second static block then fills
 * every field from its key's default, so readers never see Java's false, zero or null before a
 * file loads. onLoad copies the loaded file into the fields, the setters change single fields at
 * runtime, and writeAllToFile walks the same list to write the fields back.
 */
package EltaVio.GroupID.presence;

import com.electronwill.nightconfig.core.CommentedConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

/**
 * The COMMON config, saved as presence-common.toml. The mod reads the plain static fields; they
 * are refreshed when the file loads and changed at once by the setters the config screen calls.
 */
@Mod.EventBusSubscriber(modid = Presence.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    /**
     * Stored by constant name, both by the enum key and by writeAllToFile;
     * setFalsePlayerSpawnRarity's valueOf throws IllegalArgumentException for any string that is
     * not exactly one of these names, case included.
     */
    public enum SpawnRarity { FREQUENT, COMMON, UNCOMMON, RARE }

    /** One config key with the static field it feeds. */
    private record Entry<T>(ForgeConfigSpec.ConfigValue<T> value, Consumer<T> apply, Supplier<T> current) {}

    /**
     * Filled only by entry, which only the first static block calls, so its order is the order of
     * the define calls; onLoad, resetAllToDefaults and writeAllToFile all walk it in that order.
     */
    private static final List<Entry<?>> ENTRIES = new ArrayList<>();
    /**
     * Every define call runs in the first static block, which Java runs before the SPEC
     * initialiser below because static initialisers run in textual order; that is why SPEC
     * contains all the keys.
     */
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Each field below mirrors one key and holds whatever was applied last, by onLoad,
     * resetAllToDefaults or a setter. A setter does not touch the spec value, so its change lasts
     * until the next load or reset unless writeAllToFile saves it first.
     */
    public static boolean brightnessLockEnabled;
    public static boolean falsePlayerSpawnEnabled;
    public static double falsePlayerSpawnChance;
    public static int falsePlayerSpawnCooldownMinMinutes;
    public static int falsePlayerSpawnCooldownMaxMinutes;
    public static int falsePlayerSpawnMinTimeSinceLast;
    public static double falsePlayerSpawnChaseChance;
    public static double sleepDimensionTravelChance;
    public static int falsePlayerSpawnMinDistance;
    public static int falsePlayerSpawnMaxDistance;
    public static boolean falsePlayerSpawnCheckPlayerState;
    public static double falsePlayerSpawnMovementBonus;
    public static double falsePlayerSpawnSneakingPenalty;
    public static double falsePlayerSpawnLowHealthBonus;
    public static int falsePlayerSpawnDespawnDistance;
    public static int falsePlayerSpawnTimeBasedDespawn;
    public static int falsePlayerHeadYawLimitDegrees;
    public static int falsePlayerHeadPitchLimitDegrees;
    public static boolean falsePlayerTorchEnabled;
    public static boolean falsePlayerTorchOverrideExistingOffhand;
    public static boolean falsePlayerTorchSoundsEnabled;
    public static boolean falsePlayerTorchParticlesEnabled;
    public static int falsePlayerTorchParticlesIntervalTicks;
    public static double falsePlayerTorchParticlesFlameChance;
    public static double falsePlayerTorchParticlesSmokeChance;
    public static double falsePlayerTorchParticlesWetSmokeMultiplier;
    public static int falsePlayerTorchCrackleMinSeconds;
    public static int falsePlayerTorchCrackleMaxSeconds;
    public static boolean falsePlayerDynamicLightEnabled;
    public static int falsePlayerDynamicLightUpdateIntervalTicks;
    public static boolean falsePlayerDynamicLightOcclusionEnabled;
    public static int falsePlayerDynamicLightOcclusionRaySamples;
    public static double falsePlayerDynamicLightOcclusionStrength;
    public static double falsePlayerDynamicLightOcclusionMinFactor;
    public static int falsePlayerDynamicLightLevel;
    public static boolean falsePlayerDynamicLightFlicker;
    public static int falsePlayerDynamicLightFlickerAmplitude;
    public static double falsePlayerDynamicLightFlickerPeriodSeconds;
    public static double falsePlayerDynamicLightFlickerDurationSeconds;
    public static int falsePlayerDynamicLightTtlTicks;
    public static SpawnRarity falsePlayerSpawnRarity;

    static {
        // Each call gives the key, its default and, for ranged keys, an inclusive min and max; for
        // example falsePlayerSpawnChance defaults to 1.0 within 0.0 to 1.0. Both lambdas must name
        // the same field that matches the key, or one key's value would be loaded into another
        // key's field.
        entry(BUILDER.define("brightnessLockEnabled", true), v -> brightnessLockEnabled = v, () -> brightnessLockEnabled);
        entry(BUILDER.define("falsePlayerSpawnEnabled", true), v -> falsePlayerSpawnEnabled = v, () -> falsePlayerSpawnEnabled);
        entry(BUILDER.defineInRange("falsePlayerSpawnChance", 1.0, 0.0, 1.0), v -> falsePlayerSpawnChance = v, () -> falsePlayerSpawnChance);
        entry(BUILDER.defineInRange("falsePlayerSpawnCooldownMinMinutes", 4, 0, 1440), v -> falsePlayerSpawnCooldownMinMinutes = v, () -> falsePlayerSpawnCooldownMinMinutes);
        entry(BUILDER.defineInRange("falsePlayerSpawnCooldownMaxMinutes", 8, 0, 1440), v -> falsePlayerSpawnCooldownMaxMinutes = v, () -> falsePlayerSpawnCooldownMaxMinutes);
        entry(BUILDER.defineInRange("falsePlayerSpawnMinTimeSinceLast", 60, 0, 86400), v -> falsePlayerSpawnMinTimeSinceLast = v, () -> falsePlayerSpawnMinTimeSinceLast);
        entry(BUILDER.defineInRange("falsePlayerSpawnChaseChance", 0.25, 0.0, 1.0), v -> falsePlayerSpawnChaseChance = v, () -> falsePlayerSpawnChaseChance);
        entry(BUILDER.defineInRange("sleepDimensionTravelChance", 0.30, 0.0, 1.0), v -> sleepDimensionTravelChance = v, () -> sleepDimensionTravelChance);
        entry(BUILDER.defineInRange("falsePlayerSpawnMinDistance", 24, 1, 256), v -> falsePlayerSpawnMinDistance = v, () -> falsePlayerSpawnMinDistance);
        entry(BUILDER.defineInRange("falsePlayerSpawnMaxDistance", 48, 1, 256), v -> falsePlayerSpawnMaxDistance = v, () -> falsePlayerSpawnMaxDistance);
        entry(BUILDER.define("falsePlayerSpawnCheckPlayerState", true), v -> falsePlayerSpawnCheckPlayerState = v, () -> falsePlayerSpawnCheckPlayerState);
        entry(BUILDER.defineInRange("falsePlayerSpawnMovementBonus", 1.5, 0.0, 10.0), v -> falsePlayerSpawnMovementBonus = v, () -> falsePlayerSpawnMovementBonus);
        entry(BUILDER.defineInRange("falsePlayerSpawnSneakingPenalty", 0.5, 0.0, 10.0), v -> falsePlayerSpawnSneakingPenalty = v, () -> falsePlayerSpawnSneakingPenalty);
        entry(BUILDER.defineInRange("falsePlayerSpawnLowHealthBonus", 1.5, 0.0, 10.0), v -> falsePlayerSpawnLowHealthBonus = v, () -> falsePlayerSpawnLowHealthBonus);
        entry(BUILDER.defineInRange("falsePlayerSpawnDespawnDistance", 64, 1, 256), v -> falsePlayerSpawnDespawnDistance = v, () -> falsePlayerSpawnDespawnDistance);
        entry(BUILDER.defineInRange("falsePlayerSpawnTimeBasedDespawn", 1200, 0, 72000), v -> falsePlayerSpawnTimeBasedDespawn = v, () -> falsePlayerSpawnTimeBasedDespawn);
        entry(BUILDER.defineInRange("falsePlayerHeadYawLimitDegrees", 80, 0, 180), v -> falsePlayerHeadYawLimitDegrees = v, () -> falsePlayerHeadYawLimitDegrees);
        entry(BUILDER.defineInRange("falsePlayerHeadPitchLimitDegrees", 75, 0, 90), v -> falsePlayerHeadPitchLimitDegrees = v, () -> falsePlayerHeadPitchLimitDegrees);
        entry(BUILDER.define("falsePlayerTorchEnabled", true), v -> falsePlayerTorchEnabled = v, () -> falsePlayerTorchEnabled);
        entry(BUILDER.define("falsePlayerTorchOverrideExistingOffhand", true), v -> falsePlayerTorchOverrideExistingOffhand = v, () -> falsePlayerTorchOverrideExistingOffhand);
        entry(BUILDER.define("falsePlayerTorchSoundsEnabled", true), v -> falsePlayerTorchSoundsEnabled = v, () -> falsePlayerTorchSoundsEnabled);
        entry(BUILDER.define("falsePlayerTorchParticlesEnabled", true), v -> falsePlayerTorchParticlesEnabled = v, () -> falsePlayerTorchParticlesEnabled);
        entry(BUILDER.defineInRange("falsePlayerTorchParticlesIntervalTicks", 10, 1, 200), v -> falsePlayerTorchParticlesIntervalTicks = v, () -> falsePlayerTorchParticlesIntervalTicks);
        entry(BUILDER.defineInRange("falsePlayerTorchParticlesFlameChance", 0.5, 0.0, 1.0), v -> falsePlayerTorchParticlesFlameChance = v, () -> falsePlayerTorchParticlesFlameChance);
        entry(BUILDER.defineInRange("falsePlayerTorchParticlesSmokeChance", 0.3, 0.0, 1.0), v -> falsePlayerTorchParticlesSmokeChance = v, () -> falsePlayerTorchParticlesSmokeChance);
        entry(BUILDER.defineInRange("falsePlayerTorchParticlesWetSmokeMultiplier", 2.0, 0.0, 10.0), v -> falsePlayerTorchParticlesWetSmokeMultiplier = v, () -> falsePlayerTorchParticlesWetSmokeMultiplier);
        entry(BUILDER.defineInRange("falsePlayerTorchCrackleMinSeconds", 4, 0, 600), v -> falsePlayerTorchCrackleMinSeconds = v, () -> falsePlayerTorchCrackleMinSeconds);
        entry(BUILDER.defineInRange("falsePlayerTorchCrackleMaxSeconds", 10, 0, 600), v -> falsePlayerTorchCrackleMaxSeconds = v, () -> falsePlayerTorchCrackleMaxSeconds);
        entry(BUILDER.define("falsePlayerDynamicLightEnabled", true), v -> falsePlayerDynamicLightEnabled = v, () -> falsePlayerDynamicLightEnabled);
        entry(BUILDER.defineInRange("falsePlayerDynamicLightUpdateIntervalTicks", 2, 1, 200), v -> falsePlayerDynamicLightUpdateIntervalTicks = v, () -> falsePlayerDynamicLightUpdateIntervalTicks);
        entry(BUILDER.define("falsePlayerDynamicLightOcclusionEnabled", true), v -> falsePlayerDynamicLightOcclusionEnabled = v, () -> falsePlayerDynamicLightOcclusionEnabled);
        entry(BUILDER.defineInRange("falsePlayerDynamicLightOcclusionRaySamples", 3, 1, 5), v -> falsePlayerDynamicLightOcclusionRaySamples = v, () -> falsePlayerDynamicLightOcclusionRaySamples);
        entry(BUILDER.defineInRange("falsePlayerDynamicLightOcclusionStrength", 0.5, 0.0, 1.0), v -> falsePlayerDynamicLightOcclusionStrength = v, () -> falsePlayerDynamicLightOcclusionStrength);
        entry(BUILDER.defineInRange("falsePlayerDynamicLightOcclusionMinFactor", 0.25, 0.0, 1.0), v -> falsePlayerDynamicLightOcclusionMinFactor = v, () -> falsePlayerDynamicLightOcclusionMinFactor);
        // The 1 to 15 range is the same as the LEVEL property of DynamicLightBlock.
        entry(BUILDER.defineInRange("falsePlayerDynamicLightLevel", 14, 1, 15), v -> falsePlayerDynamicLightLevel = v, () -> falsePlayerDynamicLightLevel);
        entry(BUILDER.define("falsePlayerDynamicLightFlicker", true), v -> falsePlayerDynamicLightFlicker = v, () -> falsePlayerDynamicLightFlicker);
        entry(BUILDER.defineInRange("falsePlayerDynamicLightFlickerAmplitude", 2, 0, 14), v -> falsePlayerDynamicLightFlickerAmplitude = v, () -> falsePlayerDynamicLightFlickerAmplitude);
        entry(BUILDER.defineInRange("falsePlayerDynamicLightFlickerPeriodSeconds", 0.5, 0.0, 60.0), v -> falsePlayerDynamicLightFlickerPeriodSeconds = v, () -> falsePlayerDynamicLightFlickerPeriodSeconds);
        entry(BUILDER.defineInRange("falsePlayerDynamicLightFlickerDurationSeconds", 0.2, 0.0, 60.0), v -> falsePlayerDynamicLightFlickerDurationSeconds = v, () -> falsePlayerDynamicLightFlickerDurationSeconds);
        entry(BUILDER.defineInRange("falsePlayerDynamicLightTtlTicks", 20, 1, 1200), v -> falsePlayerDynamicLightTtlTicks = v, () -> falsePlayerDynamicLightTtlTicks);
        // Defaults to UNCOMMON; writeAllToFile stores the current value by its name, such as the
        // string UNCOMMON.
        entry(BUILDER.defineEnum("falsePlayerSpawnRarity", SpawnRarity.UNCOMMON), v -> falsePlayerSpawnRarity = v, () -> falsePlayerSpawnRarity);
    }

    /**
     * Registered by Presence as the COMMON config; onLoad compares an event's spec to this
     * instance to pick out this config.
     */
    public static final ForgeConfigSpec SPEC = BUILDER.build();

    static {
        // Runs after SPEC exists and applies each key's default, so falsePlayerSpawnRarity is
        // UNCOMMON and the booleans are true from class initialisation on, not null and false.
        resetAllToDefaults();
    }

    /**
     * Generic so that the spec value and both lambdas share one type T at each call site; a define
     * call whose value type does not match the field's type fails to compile here.
     */
    private static <T> void entry(ForgeConfigSpec.ConfigValue<T> value, Consumer<T> apply, Supplier<T> current) {
        ENTRIES.add(new Entry<>(value, apply, current));
    }

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        // The listener takes the base ModConfigEvent, so it runs for each config event of this
        // mod; the identity check keeps any other config from overwriting these fields.
        if (event.getConfig().getSpec() == SPEC) {
            // Replaces any value set through the setters with the file's value.
            for (Entry<?> e : ENTRIES) refresh(e);
        }
    }

    /**
     * Captures the wildcard of Entry<?> as T, which lets value().get() be passed to apply()
     * without a cast.
     */
    private static <T> void refresh(Entry<T> e) {
        e.apply().accept(e.value().get());
    }

    /**
     * The setters below only assign the field; the ranges of the spec are not applied, so a value
     * outside them stays as given until the next load or reset.
     */
    public static void setFalsePlayerSpawnEnabled(boolean value) {
        falsePlayerSpawnEnabled = value;
    }

    public static void setBrightnessLockEnabled(boolean value) {
        brightnessLockEnabled = value;
    }

    public static void setFalsePlayerSpawnChance(double value) {
        falsePlayerSpawnChance = value;
    }

    public static void setFalsePlayerSpawnCooldownMinMinutes(int value) {
        falsePlayerSpawnCooldownMinMinutes = value;
    }

    public static void setFalsePlayerSpawnCooldownMaxMinutes(int value) {
        falsePlayerSpawnCooldownMaxMinutes = value;
    }

    public static void setFalsePlayerSpawnMinTimeSinceLast(int value) {
        falsePlayerSpawnMinTimeSinceLast = value;
    }

    public static void setFalsePlayerSpawnChaseChance(double value) {
        falsePlayerSpawnChaseChance = value;
    }

    public static void setSleepDimensionTravelChance(double value) {
        sleepDimensionTravelChance = value;
    }

    public static void setFalsePlayerSpawnRarity(String rarity) {
        // Enum.valueOf throws NullPointerException for null as well, and the field keeps its old
        // value when it throws.
        falsePlayerSpawnRarity = SpawnRarity.valueOf(rarity);
    }

    /**
     * Changes the fields only, not the file; defaults reach disk only if writeAllToFile is called
     * afterwards.
     */
    public static void resetAllToDefaults() {
        for (Entry<?> e : ENTRIES) reset(e);
    }

    private static <T> void reset(Entry<T> e) {
        // Same wildcard capture as refresh, with the spec's default in place of the loaded value.
        e.apply().accept(e.value().getDefault());
    }

    /** Writes every key with its current value, so a cleared file gets the whole config back. */
    public static void writeAllToFile(CommentedConfig file) {
        for (Entry<?> e : ENTRIES) {
            // current() reads the static field, not the spec value, so setter changes are what
            // gets written.
            Object v = e.current().get();
            // Enums go in as their name(), the form valueOf and the enum key read back; booleans,
            // ints and doubles go in unchanged at the key's path.
            file.set(e.value().getPath(), v instanceof Enum<?> en ? en.name() : v);
        }
    }
}
