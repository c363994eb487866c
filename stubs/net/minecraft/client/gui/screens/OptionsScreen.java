// Stand-in for Minecraft's OptionsScreen (stubs/, not the real game): a list with the brightness slider and Video Settings..., and Done back to the parent.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Options;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.OptionsList;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public OptionsScreen(Screen lastScreen, Options options) {
        super(Component.m_237113_("Options"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    protected void m_7856_() {
        OptionsList list = new OptionsList(0, 32, f_96543_, f_96544_ - 64);
        list.addSlider(options.m_231927_());
        list.addRow(Button.m_253074_(Component.m_237113_("Video Settings..."),
                b -> f_96541_.m_91152_(new VideoSettingsScreen(this, options))).m_253136_());
        m_142416_(list);
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 - 100, f_96544_ - 27, 200, 20).m_253136_());
    }

    /** Closing goes back to the screen this was opened from. */
    @Override
    public void m_7379_() { f_96541_.m_91152_(lastScreen); }
}
