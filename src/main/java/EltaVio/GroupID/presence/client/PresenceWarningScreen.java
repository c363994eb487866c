/*
 * Shows a title and five fixed lines of text with two buttons, each of which runs a Runnable
 * supplied by the caller. m_7856_ places the buttons from the current f_96543_ and f_96544_.
 * m_88315_ draws the text relative to the same centre and then calls the superclass, which draws
 * the buttons over it. The buttons never close the screen themselves; what follows a click is up
 * to the Runnables.
 */
package EltaVio.GroupID.presence.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class PresenceWarningScreen extends Screen {

    /**
     * Either may be null, and its button then does nothing.
     */
    private final Runnable onProceed;
    private final Runnable onCancel;

    private static final Component TITLE = Component.m_237113_("Session Integrity Compromised");
    private static final Component WARNING_LINE_1 = Component.m_237113_("Unidentified process detected during world initialization.");
    private static final Component WARNING_LINE_2 = Component.m_237113_("Memory address 0x00000000 accessed by unknown source.");
    private static final Component WARNING_LINE_3 = Component.m_237113_("This behavior is not documented in any registry.");
    private static final Component WARNING_LINE_4 = Component.m_237113_("Proceeding may cause permanent changes to your save data.");
    private static final Component WARNING_LINE_5 = Component.m_237113_("This warning will not appear again for this world.");

    public PresenceWarningScreen(Runnable onProceed, Runnable onCancel) {
        super(TITLE);
        this.onProceed = onProceed;
        this.onCancel = onCancel;
    }

    @Override
    protected void m_7856_() {
        // Positions depend on the current size, so they are recomputed each time m_7856_ runs.
        int cx = this.f_96543_ / 2;
        int buttonY = this.f_96544_ / 2 + 40;
        int buttonWidth = 150;
        int buttonSpacing = 10;

        // Proceed sits left of centre and Cancel right, with a 10-pixel gap: for f_96543_ = 400,
        // cx = 200, so Proceed spans x 45 to 195 and Cancel 205 to 355.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Proceed"), button -> {
            if (onProceed != null) {
                onProceed.run();
            }
        }).m_252987_(cx - buttonWidth - buttonSpacing / 2, buttonY, buttonWidth, 20).m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), button -> {
            if (onCancel != null) {
                onCancel.run();
            }
        }).m_252987_(cx + buttonSpacing / 2, buttonY, buttonWidth, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Background first, so the text and then the buttons drawn by the super call land on top.
        this.m_280039_(guiGraphics);

        guiGraphics.m_280653_(this.f_96547_, TITLE, this.f_96543_ / 2, this.f_96544_ / 2 - 60, 0xFFFFFF);

        // Text sits above the buttons: with f_96544_ = 240 the title is at y 60, the five lines at
        // 70, 82, 94, 110 and 130, and the buttons at 160.
        int textY = this.f_96544_ / 2 - 50;
        guiGraphics.m_280653_(this.f_96547_, WARNING_LINE_1, this.f_96543_ / 2, textY, 0xFFFFFF);
        guiGraphics.m_280653_(this.f_96547_, WARNING_LINE_2, this.f_96543_ / 2, textY + 12, 0xFFFFFF);
        guiGraphics.m_280653_(this.f_96547_, WARNING_LINE_3, this.f_96543_ / 2, textY + 24, 0xAAAAAA);
        guiGraphics.m_280653_(this.f_96547_, WARNING_LINE_4, this.f_96543_ / 2, textY + 40, 0xAAAAAA);
        guiGraphics.m_280653_(this.f_96547_, WARNING_LINE_5, this.f_96543_ / 2, textY + 60, 0x707070);

        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6913_() {
        return false;
    }
}
