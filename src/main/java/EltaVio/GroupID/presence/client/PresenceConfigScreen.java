/*
 * Builds a scrollable settings screen that edits the static fields of Config and writes them to
 * presence-common.toml in the config directory. m_7856_ creates every control, records each
 * scrolling widget's unscrolled Y in a Tracked entry, and then applyScroll moves those widgets by
 * scrollOffset and hides the ones outside the scroll band. Every toggle, reset, preset or text
 * edit ends in autoApplyAndSave, which copies the controls into Config at once and schedules a
 * disk write 500 ms later. That write happens in m_86600_, or right away in m_7379_ and in the
 * Done handler. The suppressAutoApply flag lets presets and Reset All change several boxes while
 * only the final apply runs.
 */
package EltaVio.GroupID.presence.client;

import EltaVio.GroupID.presence.Config;
import EltaVio.GroupID.presence.Presence;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Widgets come in two groups: those passed to track scroll with the content, while those in
 * fixedWidgets stay at the bottom; m_88315_ draws only these two lists.
 */
public class PresenceConfigScreen extends Screen {
    private final Screen parent;

    private Button spawnEnabledBtn;
    private Button brightnessLockBtn;

    private EditBox chanceBox;
    private EditBox cooldownMinBox;
    private EditBox cooldownMaxBox;
    private EditBox minTimeSinceLastBox;
    private EditBox chaseChanceBox;
    private EditBox sleepTravelChanceBox;

    private boolean spawnEnabled;
    private boolean brightnessLockEnabled;

    /**
     * baseY is the widget's Y at scroll offset zero, and baseActive is its f_93623_ at tracking
     * time, so scrolling can re-enable only widgets that were active to begin with.
     */
    private record Tracked(AbstractWidget widget, int baseY, boolean baseActive) {}
    /**
     * A plain text line drawn in the scroll band; it has no widget and is culled by hand in
     * m_88315_.
     */
    private record LabelLine(int x, int baseY, Component text) {}

    private final List<Tracked> scrollWidgets = new ArrayList<>();
    private final List<LabelLine> scrollLabels = new ArrayList<>();
    private final List<AbstractWidget> fixedWidgets = new ArrayList<>();

    /**
     * Pixels the content is shifted up; clampScroll keeps it between 0 and maxScroll().
     */
    private int scrollOffset = 0;
    private int scrollAreaTop;
    private int scrollAreaBottom;

    private int panelLeft, panelRight;
    /**
     * Unscrolled Y just below the last row, used by maxScroll to size the content.
     */
    private int contentBottomBaseY;

    /**
     * Debounce state for disk writes: pendingAutoSave marks unsaved changes and nextAutoSaveAtMs
     * is the earliest wall-clock time m_86600_ may write them.
     */
    private boolean pendingAutoSave = false;
    private long nextAutoSaveAtMs = 0L;
    /**
     * While true, the text box listeners ignore changes, so a batch of programmatic m_94144_ calls
     * does not apply half-updated values.
     */
    private boolean suppressAutoApply = false;

    public PresenceConfigScreen(Screen parent) {
        super(Component.m_237113_("Presence Config"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        // Clearing first keeps the tracking lists from collecting duplicate entries if this method
        // runs again.
        scrollWidgets.clear();
        scrollLabels.clear();
        fixedWidgets.clear();

        // The toggles start from the live Config values, so reopening the screen shows what is in
        // effect now.
        spawnEnabled = Config.falsePlayerSpawnEnabled;
        brightnessLockEnabled = Config.brightnessLockEnabled;

        // cx is half of f_96543_, and every column is placed relative to it, from cx - 155 to cx +
        // 155.
        int cx = this.f_96543_ / 2;
        int y = 28;

        panelLeft = cx - 170;
        panelRight = cx + 170;

        // Content scrolls between Y 24 and 54 above f_96544_, which leaves the bottom strip for
        // the fixed buttons.
        scrollAreaTop = 24;
        scrollAreaBottom = this.f_96544_ - 54;

        // Rarity Presets at the top
        Button presetsLabel = this.m_142416_(Button.m_253074_(Component.m_237113_("Rarity Presets:"), b -> {})
                .m_252987_(cx - 155, y, 310, 20).m_253136_());
        // Section headers are inactive buttons, and this must be set before track so baseActive
        // records false and applyScroll never makes them clickable.
        presetsLabel.f_93623_ = false;
        track(presetsLabel, y); y += 24;

        Button frequentBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Frequent"), b -> applyPresetFrequent())
                .m_252987_(cx - 155, y, 75, 20).m_253136_());
        frequentBtn.m_257544_(Tooltip.m_257550_(Component.m_237113_("Very frequent spawns (1-2 min). Testing/intense horror.")));
        track(frequentBtn, y);

        Button commonBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Common"), b -> applyPresetCommon())
                .m_252987_(cx - 75, y, 75, 20).m_253136_());
        commonBtn.m_257544_(Tooltip.m_257550_(Component.m_237113_("Common spawns (2-4 min). Regular gameplay.")));
        track(commonBtn, y);

        Button uncommonBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Uncommon"), b -> applyPresetUncommon())
                .m_252987_(cx + 5, y, 75, 20).m_253136_());
        uncommonBtn.m_257544_(Tooltip.m_257550_(Component.m_237113_("Uncommon spawns (4-8 min). Balanced.")));
        track(uncommonBtn, y);

        Button rareBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Rare"), b -> applyPresetRare())
                .m_252987_(cx + 85, y, 70, 20).m_253136_());
        rareBtn.m_257544_(Tooltip.m_257550_(Component.m_237113_("Rare spawns (8-15 min). Long stretches of nothing.")));
        track(rareBtn, y);
        y += 28;

        // CLIENT IMMERSION section
        Button immersionLabel = this.m_142416_(Button.m_253074_(Component.m_237113_("Client Immersion"), b -> {})
                .m_252987_(cx - 155, y, 310, 20).m_253136_());
        immersionLabel.f_93623_ = false;
        track(immersionLabel, y); y += 24;

        // Each row is a label at y with its control 12 below it, and most rows advance y by 38.
        scrollLabels.add(new LabelLine(cx - 155, y, Component.m_237113_("Brightness lock (forces Moody)")));
        this.brightnessLockBtn = this.m_142416_(
                Button.m_253074_(brightnessLockText(brightnessLockEnabled), b -> {
                    brightnessLockEnabled = !brightnessLockEnabled;
                    b.m_93666_(brightnessLockText(brightnessLockEnabled));
                    autoApplyAndSave();
                }).m_252987_(cx - 155, y + 12, 200, 20).m_253136_()
        );
        brightnessLockBtn.m_257544_(Tooltip.m_257550_(Component.m_237113_("Locks brightness for immersion. Unlock here to edit Options.")));
        // The control is tracked at y + 12, the same Y it was built at, so it sits in its built
        // position when the offset is zero.
        track(brightnessLockBtn, y + 12);

        Button brightReset = this.m_142416_(Button.m_253074_(Component.m_237113_("Reset"), b -> {
            this.brightnessLockEnabled = true;
            brightnessLockBtn.m_93666_(brightnessLockText(brightnessLockEnabled));
            autoApplyAndSave();
        }).m_252987_(cx + 55, y + 12, 100, 20).m_253136_());
        brightReset.m_257544_(Tooltip.m_257550_(Component.m_237113_("Reset to default.")));
        track(brightReset, y + 12);
        y += 38;

        // FALSEPLAYER SPAWNING section
        Button spawnLabel = this.m_142416_(Button.m_253074_(Component.m_237113_("FalsePlayer Spawning"), b -> {})
                .m_252987_(cx - 155, y, 310, 20).m_253136_());
        spawnLabel.f_93623_ = false;
        track(spawnLabel, y); y += 24;

        scrollLabels.add(new LabelLine(cx - 155, y, Component.m_237113_("Enable random spawning")));
        this.spawnEnabledBtn = this.m_142416_(
                Button.m_253074_(toggleText("Spawn Enabled", spawnEnabled), b -> {
                    spawnEnabled = !spawnEnabled;
                    b.m_93666_(toggleText("Spawn Enabled", spawnEnabled));
                    autoApplyAndSave();
                }).m_252987_(cx - 155, y + 12, 200, 20).m_253136_()
        );
        spawnEnabledBtn.m_257544_(Tooltip.m_257550_(Component.m_237113_("Master toggle for random FalsePlayer spawns.")));
        track(spawnEnabledBtn, y + 12);

        Button spawnReset = this.m_142416_(Button.m_253074_(Component.m_237113_("Reset"), b -> {
            spawnEnabled = true;
            spawnEnabledBtn.m_93666_(toggleText("Spawn Enabled", spawnEnabled));
            autoApplyAndSave();
        }).m_252987_(cx + 55, y + 12, 100, 20).m_253136_());
        spawnReset.m_257544_(Tooltip.m_257550_(Component.m_237113_("Reset to default.")));
        track(spawnReset, y + 12);
        y += 38;

        scrollLabels.add(new LabelLine(cx - 155, y, Component.m_237113_("Spawn chance (per check)")));
        chanceBox = addNumberBox(cx - 155, y + 12, 200, 20, "Spawn Chance (0.0-1.0)", String.valueOf(Config.falsePlayerSpawnChance));
        track(chanceBox, y + 12);
        chanceBox.m_257544_(Tooltip.m_257550_(Component.m_237113_("0.0 = never, 1.0 = always (when it checks).")));

        // Setting the text fires the box listener, which applies and schedules a save, so the
        // reset buttons for boxes need no explicit autoApplyAndSave, unlike the toggle resets.
        Button chanceReset = this.m_142416_(Button.m_253074_(Component.m_237113_("Reset"), b -> chanceBox.m_94144_(String.valueOf(1.0)))
                .m_252987_(cx + 55, y + 12, 100, 20).m_253136_());
        chanceReset.m_257544_(Tooltip.m_257550_(Component.m_237113_("Reset to default.")));
        track(chanceReset, y + 12);
        y += 38;

        scrollLabels.add(new LabelLine(cx - 155, y, Component.m_237113_("Cooldown min (minutes)")));
        cooldownMinBox = addNumberBox(cx - 155, y + 12, 200, 20, "Cooldown Min (minutes)", String.valueOf(Config.falsePlayerSpawnCooldownMinMinutes));
        track(cooldownMinBox, y + 12);
        cooldownMinBox.m_257544_(Tooltip.m_257550_(Component.m_237113_("Minimum minutes to wait between spawn attempts (randomized).")));

        Button cdMinReset = this.m_142416_(Button.m_253074_(Component.m_237113_("Reset"), b -> cooldownMinBox.m_94144_(String.valueOf(4)))
                .m_252987_(cx + 55, y + 12, 100, 20).m_253136_());
        cdMinReset.m_257544_(Tooltip.m_257550_(Component.m_237113_("Reset to default.")));
        track(cdMinReset, y + 12);
        y += 38;

        scrollLabels.add(new LabelLine(cx - 155, y, Component.m_237113_("Cooldown max (minutes)")));
        cooldownMaxBox = addNumberBox(cx - 155, y + 12, 200, 20, "Cooldown Max (minutes)", String.valueOf(Config.falsePlayerSpawnCooldownMaxMinutes));
        track(cooldownMaxBox, y + 12);
        cooldownMaxBox.m_257544_(Tooltip.m_257550_(Component.m_237113_("Maximum minutes to wait between spawn attempts (randomized).")));

        Button cdMaxReset = this.m_142416_(Button.m_253074_(Component.m_237113_("Reset"), b -> cooldownMaxBox.m_94144_(String.valueOf(8)))
                .m_252987_(cx + 55, y + 12, 100, 20).m_253136_());
        cdMaxReset.m_257544_(Tooltip.m_257550_(Component.m_237113_("Reset to default.")));
        track(cdMaxReset, y + 12);
        y += 38;

        scrollLabels.add(new LabelLine(cx - 155, y, Component.m_237113_("Min time since last spawn (seconds)")));
        minTimeSinceLastBox = addNumberBox(cx - 155, y + 12, 200, 20, "Min Time Since Last (sec)", String.valueOf(Config.falsePlayerSpawnMinTimeSinceLast));
        track(minTimeSinceLastBox, y + 12);
        minTimeSinceLastBox.m_257544_(Tooltip.m_257550_(Component.m_237113_("Prevents back-to-back spawns right after one happens.")));

        Button minSinceReset = this.m_142416_(Button.m_253074_(Component.m_237113_("Reset"), b -> minTimeSinceLastBox.m_94144_(String.valueOf(60)))
                .m_252987_(cx + 55, y + 12, 100, 20).m_253136_());
        minSinceReset.m_257544_(Tooltip.m_257550_(Component.m_237113_("Reset to default.")));
        track(minSinceReset, y + 12);
        y += 38;

        scrollLabels.add(new LabelLine(cx - 155, y, Component.m_237113_("Chase chance on spawn (0.0-1.0)")));
        chaseChanceBox = addNumberBox(cx - 155, y + 12, 200, 20, "Chase Chance (0.0-1.0)", String.valueOf(Config.falsePlayerSpawnChaseChance));
        track(chaseChanceBox, y + 12);
        chaseChanceBox.m_257544_(Tooltip.m_257550_(Component.m_237113_("Chance for FalsePlayer to immediately chase you when spawning. 0.35 = 35%")));

        Button chaseReset = this.m_142416_(Button.m_253074_(Component.m_237113_("Reset"), b -> chaseChanceBox.m_94144_(String.valueOf(0.25)))
                .m_252987_(cx + 55, y + 12, 100, 20).m_253136_());
        chaseReset.m_257544_(Tooltip.m_257550_(Component.m_237113_("Reset to default.")));
        track(chaseReset, y + 12);
        y += 38;

        // SLEEP DIMENSION TRAVEL section
        Button sleepLabel = this.m_142416_(Button.m_253074_(Component.m_237113_("Sleep Dimension Travel"), b -> {})
                .m_252987_(cx - 155, y, 310, 20).m_253136_());
        sleepLabel.f_93623_ = false;
        track(sleepLabel, y); y += 24;

        scrollLabels.add(new LabelLine(cx - 155, y, Component.m_237113_("Travel chance on wake (0.0-1.0)")));
        sleepTravelChanceBox = addNumberBox(cx - 155, y + 12, 200, 20, "Sleep Travel Chance (0.0-1.0)", String.valueOf(Config.sleepDimensionTravelChance));
        track(sleepTravelChanceBox, y + 12);
        sleepTravelChanceBox.m_257544_(Tooltip.m_257550_(Component.m_237113_("Chance to teleport to a Presence dimension when you wake after Day 3.")));

        Button sleepChanceReset = this.m_142416_(Button.m_253074_(Component.m_237113_("Reset"), b -> sleepTravelChanceBox.m_94144_(String.valueOf(0.30)))
                .m_252987_(cx + 55, y + 12, 100, 20).m_253136_());
        sleepChanceReset.m_257544_(Tooltip.m_257550_(Component.m_237113_("Reset to default.")));
        track(sleepChanceReset, y + 12);
        y += 44;

        // With the rows above, y ends at 462, which is fixed regardless of screen size.
        contentBottomBaseY = y;

        // Fixed bottom buttons
        int bottomY = this.f_96544_ - 28;
        // Not passed to track, so this and Done keep their position and are never hidden by
        // scrolling.
        AbstractWidget resetAllBtn = this.m_142416_(Button.m_253074_(Component.m_237113_("Reset All"), b -> resetAllToDefaults())
                .m_252987_(cx - 155, bottomY, 100, 20).m_253136_());
        resetAllBtn.m_257544_(Tooltip.m_257550_(Component.m_237113_("Reset ALL settings on this screen back to defaults.")));
        fixedWidgets.add(resetAllBtn);

        // Applies and saves synchronously instead of waiting for the debounce, so the file is
        // written before returning to parent.
        AbstractWidget done = this.m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> {
            applyToConfig();
            saveToDisk();
            if (this.f_96541_ != null) this.f_96541_.m_91152_(parent);
        }).m_252987_(cx + 55, bottomY, 100, 20).m_253136_());
        fixedWidgets.add(done);

        // Clamping here matters when the screen is rebuilt at a smaller size and the old offset
        // would exceed the new maxScroll.
        clampScroll();
        applyScroll();
        // Runs once on open, so Config is made to match the controls and a save is scheduled even
        // if nothing is edited.
        autoApplyAndSave();
    }

    /**
     * Creates a box with the given text, installs the sanitising listener, and registers it
     * through m_142416_; the caller still has to call track for it to scroll and be drawn.
     */
    private EditBox addNumberBox(int x, int y, int w, int h, String label, String initial) {
        EditBox box = new EditBox(this.f_96547_, x, y, w, h, Component.m_237113_(label));
        box.m_94144_(initial);

        box.m_94151_(text -> {
            // Presets and Reset All set this flag so each of their m_94144_ calls is ignored here.
            if (suppressAutoApply) return;

            String t = text.trim();
            // An empty box is not applied, so Config keeps its previous value while the user
            // clears a field to retype it.
            if (t.isEmpty()) return;

            // Characters other than digits, '.' and '-' are stripped. Setting the text fires this
            // listener a second time with the stripped value. Text with nothing to strip, such as
            // 1.2. or 1-, is left as typed; it fails to parse, so Config keeps its value.
            if (!t.matches("-?[0-9]*\\.?[0-9]*") && !t.equals(t.replaceAll("[^0-9.\\-]", ""))) {
                box.m_94144_(t.replaceAll("[^0-9.\\-]", ""));
            }

            // Each keystroke that passes the checks copies all controls into Config and pushes the
            // disk write 500 ms further out.
            autoApplyAndSave();
        });

        this.m_142416_(box);
        return box;
    }

    /**
     * Captures f_93623_ as it is now, so any deactivation must come before this call.
     */
    private void track(AbstractWidget w, int baseY) {
        scrollWidgets.add(new Tracked(w, baseY, w.f_93623_));
    }

    /**
     * Example: with f_96544_ of 240 the band runs from 24 to 186, giving 162 visible; content is
     * 462 - 24 = 438, so the maximum offset is 276, and 0 when the content fits.
     */
    private int maxScroll() {
        int visibleHeight = Math.max(1, scrollAreaBottom - scrollAreaTop);
        int totalHeight = Math.max(0, contentBottomBaseY - scrollAreaTop);
        return Math.max(0, totalHeight - visibleHeight);
    }

    /**
     * An offset that is negative or past the end is pulled back into range, for example -12 at the
     * top becomes 0.
     */
    private void clampScroll() {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
    }

    private void scrollBy(int dy) {
        scrollOffset += dy;
        clampScroll();
        applyScroll();
    }

    /**
     * Moves each tracked widget to baseY - scrollOffset, then sets f_93624_ and f_93623_ so only
     * rows that overlap the band show and take input.
     */
    private void applyScroll() {
        for (Tracked t : scrollWidgets) {
            int y = t.baseY() - scrollOffset;
            t.widget().m_253211_(y);

            // A widget counts as visible if any part overlaps the band; for example baseY 52 at
            // offset 40 gives y 12, and 12 + 20 ≥ 24 keeps a 20-high widget showing.
            boolean in = (y + t.widget().m_93694_() >= scrollAreaTop) && (y <= scrollAreaBottom);
            t.widget().f_93624_ = in;
            // ANDing with baseActive keeps header buttons inert even when they scroll into view.
            t.widget().f_93623_ = in && t.baseActive();
        }
    }

    private static Component toggleText(String name, boolean enabled) {
        return Component.m_237113_(name + ": " + (enabled ? "ON" : "OFF"));
    }

    private static Component brightnessLockText(boolean locked) {
        return Component.m_237113_(locked ? "Brightness Locked" : "Brightness Unlocked");
    }

    /**
     * All four presets follow the same order: raise suppressAutoApply, write the boxes, record the
     * rarity, lower the flag, then apply once, so Config never sees a mix such as a new minimum of
     * 8 with the old maximum of 4.
     */
    private void applyPresetFrequent() {
        suppressAutoApply = true;
        spawnEnabled = true;
        spawnEnabledBtn.m_93666_(toggleText("Spawn Enabled", spawnEnabled));
        chanceBox.m_94144_("1.0");
        cooldownMinBox.m_94144_("1");
        cooldownMaxBox.m_94144_("2");
        minTimeSinceLastBox.m_94144_("0");
        chaseChanceBox.m_94144_("0.50");
        if (sleepTravelChanceBox != null) sleepTravelChanceBox.m_94144_("0.60");
        // The rarity is set before the apply below, which then copies the box values into Config
        // through the individual setters.
        Config.setFalsePlayerSpawnRarity("FREQUENT");
        suppressAutoApply = false;
        // Only after the flag is cleared is one apply and save made with every new value in place.
        autoApplyAndSave();
    }

    private void applyPresetCommon() {
        suppressAutoApply = true;
        spawnEnabled = true;
        spawnEnabledBtn.m_93666_(toggleText("Spawn Enabled", spawnEnabled));
        chanceBox.m_94144_("1.0");
        cooldownMinBox.m_94144_("2");
        cooldownMaxBox.m_94144_("4");
        minTimeSinceLastBox.m_94144_("30");
        chaseChanceBox.m_94144_("0.35");
        if (sleepTravelChanceBox != null) sleepTravelChanceBox.m_94144_("0.45");
        Config.setFalsePlayerSpawnRarity("COMMON");
        suppressAutoApply = false;
        autoApplyAndSave();
    }

    private void applyPresetUncommon() {
        suppressAutoApply = true;
        spawnEnabled = true;
        spawnEnabledBtn.m_93666_(toggleText("Spawn Enabled", spawnEnabled));
        chanceBox.m_94144_("1.0");
        cooldownMinBox.m_94144_("4");
        cooldownMaxBox.m_94144_("8");
        minTimeSinceLastBox.m_94144_("60");
        chaseChanceBox.m_94144_("0.25");
        if (sleepTravelChanceBox != null) sleepTravelChanceBox.m_94144_("0.30");
        Config.setFalsePlayerSpawnRarity("UNCOMMON");
        suppressAutoApply = false;
        autoApplyAndSave();
    }

    private void applyPresetRare() {
        suppressAutoApply = true;
        spawnEnabled = true;
        spawnEnabledBtn.m_93666_(toggleText("Spawn Enabled", spawnEnabled));
        chanceBox.m_94144_("1.0");
        cooldownMinBox.m_94144_("8");
        cooldownMaxBox.m_94144_("15");
        minTimeSinceLastBox.m_94144_("120");
        chaseChanceBox.m_94144_("0.15");
        if (sleepTravelChanceBox != null) sleepTravelChanceBox.m_94144_("0.15");
        Config.setFalsePlayerSpawnRarity("RARE");
        suppressAutoApply = false;
        autoApplyAndSave();
    }

    /**
     * Config is reset first and the controls are then refilled from it, so the screen shows
     * exactly the defaults Config holds rather than the values built into the per-row Reset
     * buttons.
     */
    private void resetAllToDefaults() {
        // Reset the config values
        Config.resetAllToDefaults();

        // Update UI controls
        suppressAutoApply = true;
        // The flag is raised before the box writes, so their listeners do not apply while the
        // boxes still hold old values.
        this.spawnEnabled = Config.falsePlayerSpawnEnabled;
        this.brightnessLockEnabled = Config.brightnessLockEnabled;

        // Update button displays
        if (spawnEnabledBtn != null) {
            spawnEnabledBtn.m_93666_(toggleText("Spawn Enabled", spawnEnabled));
        }
        if (brightnessLockBtn != null) {
            brightnessLockBtn.m_93666_(brightnessLockText(brightnessLockEnabled));
        }

        // Update text boxes
        if (chanceBox != null) chanceBox.m_94144_(String.valueOf(Config.falsePlayerSpawnChance));
        if (cooldownMinBox != null) cooldownMinBox.m_94144_(String.valueOf(Config.falsePlayerSpawnCooldownMinMinutes));
        if (cooldownMaxBox != null) cooldownMaxBox.m_94144_(String.valueOf(Config.falsePlayerSpawnCooldownMaxMinutes));
        if (minTimeSinceLastBox != null) minTimeSinceLastBox.m_94144_(String.valueOf(Config.falsePlayerSpawnMinTimeSinceLast));
        if (chaseChanceBox != null) chaseChanceBox.m_94144_(String.valueOf(Config.falsePlayerSpawnChaseChance));
        if (sleepTravelChanceBox != null) sleepTravelChanceBox.m_94144_(String.valueOf(Config.sleepDimensionTravelChance));

        suppressAutoApply = false;
        // This final apply writes the refreshed controls back into Config and schedules the disk
        // write.
        autoApplyAndSave();
    }

    /**
     * Copies every control into Config; a box whose text fails to parse falls back to the current
     * Config value, so invalid input leaves that setting unchanged.
     */
    private void applyToConfig() {
        Config.setFalsePlayerSpawnEnabled(spawnEnabled);
        Config.setBrightnessLockEnabled(brightnessLockEnabled);

        // The parse trims spaces, so " 0.5 " gives 0.5, while "0.5x" or "" keep the current
        // chance.
        double chance = parseDouble(chanceBox.m_94155_(), Config.falsePlayerSpawnChance);
        Config.setFalsePlayerSpawnChance(chance);

        int cMin = parseInt(cooldownMinBox.m_94155_(), Config.falsePlayerSpawnCooldownMinMinutes);
        int cMax = parseInt(cooldownMaxBox.m_94155_(), Config.falsePlayerSpawnCooldownMaxMinutes);
        // An inverted range is swapped only in what goes to Config, for example min 10 and max 5
        // become 5 and 10 while the boxes keep showing the typed text.
        if (cMax < cMin) { int tmp = cMin; cMin = cMax; cMax = tmp; }

        Config.setFalsePlayerSpawnCooldownMinMinutes(cMin);
        Config.setFalsePlayerSpawnCooldownMaxMinutes(cMax);

        int minSince = parseInt(minTimeSinceLastBox.m_94155_(), Config.falsePlayerSpawnMinTimeSinceLast);
        Config.setFalsePlayerSpawnMinTimeSinceLast(minSince);

        double chaseChance = parseDouble(chaseChanceBox.m_94155_(), Config.falsePlayerSpawnChaseChance);
        Config.setFalsePlayerSpawnChaseChance(chaseChance);

        double sleepChance = parseDouble(sleepTravelChanceBox.m_94155_(), Config.sleepDimensionTravelChance);
        Config.setSleepDimensionTravelChance(sleepChance);
    }

    /**
     * Apply happens now and the write is deferred; example: edits at t = 0 and t = 300 ms move the
     * deadline to 800 ms, so one save follows a burst of typing.
     */
    private void autoApplyAndSave() {
        applyToConfig();
        pendingAutoSave = true;
        nextAutoSaveAtMs = System.currentTimeMillis() + 500L;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Checked each time this method runs, and the flag is cleared before saving so one
        // deadline causes one write.
        if (pendingAutoSave && System.currentTimeMillis() >= nextAutoSaveAtMs) {
            pendingAutoSave = false;
            saveToDisk();
        }
    }

    @Override
    public void m_7379_() {
        // Flushes a write still waiting on the debounce before leaving, so closing within 500 ms
        // of an edit does not lose it.
        if (pendingAutoSave) {
            pendingAutoSave = false;
            saveToDisk();
        }
        // Escape goes back to the screen that opened this one, as Done does.
        this.f_96541_.m_91152_(parent);
    }

    /**
     * Rewrites the whole file from Config: it loads the file, clears every entry, writes all
     * values through Config.writeAllToFile and saves; any exception is logged and the file is
     * closed in finally.
     */
    private void saveToDisk() {
        CommentedFileConfig file = null;
        try {
            Path cfgPath = FMLPaths.CONFIGDIR.get().resolve("presence-common.toml");
            file = CommentedFileConfig.builder(cfgPath)
                    .sync()
                    .autosave()
                    .writingMode(WritingMode.REPLACE)
                    .build();
            file.load();
            // Clearing before writing means the file holds only what writeAllToFile puts back.
            file.clear();
            Config.writeAllToFile(file);
            file.save();
        } catch (Exception e) {
            Presence.LOGGER.error("Failed to save Presence config", e);
        } finally {
            if (file != null) file.close();
        }
    }

    /**
     * Any failure, including a null string, returns the fallback instead of throwing.
     */
    private static int parseInt(String s, int fallback) {
        try { return Integer.parseInt(s.trim()); } catch (Exception ignored) { return fallback; }
    }

    private static double parseDouble(String s, double fallback) {
        try { return Double.parseDouble(s.trim()); } catch (Exception ignored) { return fallback; }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // super.m_88315_ is not called, so the widgets registered through m_142416_ appear only
        // through the explicit loops below.
        this.m_280273_(guiGraphics);

        guiGraphics.m_280509_(panelLeft - 6, 16, panelRight + 6, this.f_96544_ - 36, 0xAA000000);
        guiGraphics.m_280509_(panelLeft - 4, 18, panelRight + 4, this.f_96544_ - 38, 0xFF101018);

        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 6, 0xFFFFFF);

        // Labels and tracked widgets drawn between this call and m_280618_ are limited to the
        // scroll band, from scrollAreaTop to scrollAreaBottom.
        guiGraphics.m_280588_(panelLeft - 4, scrollAreaTop, panelRight + 4, scrollAreaBottom);

        for (LabelLine l : scrollLabels) {
            int ly = l.baseY() - scrollOffset;
            if (ly + 9 < scrollAreaTop || ly > scrollAreaBottom) continue;
            guiGraphics.m_280614_(this.f_96547_, l.text(), l.x(), ly, 0xC8C8D0, false);
        }

        // Widgets hidden by applyScroll are skipped, so rows outside the band are neither drawn
        // nor clickable.
        for (Tracked t : scrollWidgets) {
            if (t.widget().f_93624_) {
                t.widget().m_88315_(guiGraphics, mouseX, mouseY, partialTick);
            }
        }

        // The fixed buttons are drawn after the band ends, so the bottom row is not limited to it.
        guiGraphics.m_280618_();

        for (AbstractWidget w : fixedWidgets) {
            w.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }

        // The scrollbar appears only when content is taller than the band.
        int max = maxScroll();
        if (max > 0) {
            int trackX0 = panelRight + 1;
            int trackX1 = panelRight + 4;
            guiGraphics.m_280509_(trackX0, scrollAreaTop, trackX1, scrollAreaBottom, 0xFF303040);

            int viewH = Math.max(1, scrollAreaBottom - scrollAreaTop);
            // The thumb length is proportional to the visible share of the content, with a minimum
            // of 12; in the 162-visible, 276-max example it is 162 × 162 / 438 ≈ 59.
            int thumbH = Math.max(12, (int) (viewH * 1.0f * viewH / (viewH + max)));
            // At offset 276 the thumb top is 24 + 276 × 103 / 276 = 127, so its end lands exactly
            // on scrollAreaBottom at 186.
            int thumbY = scrollAreaTop + (int) (scrollOffset * 1.0f * (viewH - thumbH) / max);
            guiGraphics.m_280509_(trackX0, thumbY, trackX1, thumbY + thumbH, 0xFFAAAAFF);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Wheel input is taken only with the pointer inside the band; one step of delta 1.0
        // scrolls 12 pixels toward the top.
        if (mouseY >= scrollAreaTop && mouseY <= scrollAreaBottom) {
            scrollBy((int) (-delta * 12.0));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 265) { scrollBy(-12); return true; } // UP
        if (keyCode == 264) { scrollBy(12); return true; }  // DOWN
        if (keyCode == 266) { scrollBy(-(scrollAreaBottom - scrollAreaTop)); return true; } // PAGE UP
        if (keyCode == 267) { scrollBy((scrollAreaBottom - scrollAreaTop)); return true; }   // PAGE DOWN
        // Home and End set the offset directly to its limits, so they skip clampScroll.
        if (keyCode == 268) { scrollOffset = 0; applyScroll(); return true; } // HOME
        if (keyCode == 269) { scrollOffset = maxScroll(); applyScroll(); return true; }     // END
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
