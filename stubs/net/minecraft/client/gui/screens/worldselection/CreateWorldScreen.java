// Stand-in for Minecraft's CreateWorldScreen (stubs/, not the real game): a name box and Create New World, whose private onCreate records the world and closes the screen.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;
    private String worldName = "New World";
    private String createdWorldName;

    public CreateWorldScreen(Screen lastScreen) {
        super(Component.m_237113_("Create New World"));
        this.lastScreen = lastScreen;
    }

    @Override
    protected void m_7856_() {
        EditBox nameBox = new EditBox(f_96547_, f_96543_ / 2 - 104, 60, 208, 20, Component.m_237113_("World Name"));
        nameBox.m_94144_(worldName);
        nameBox.m_94151_(name -> worldName = name);
        m_142416_(nameBox);
        m_142416_(Button.m_253074_(Component.m_237113_("Create New World"), b -> onCreate())
                .m_252987_(f_96543_ / 2 - 155, f_96544_ - 28, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 + 5, f_96544_ - 28, 150, 20).m_253136_());
    }

    /** The mixin's target: creates the world under the typed name and leaves the menus for it. */
    private void onCreate() {
        createdWorldName = worldName;
        f_96541_.m_91152_(null);
    }

    /** Host: the name of the world created from this screen, null until onCreate has run. */
    public String getCreatedWorldName() { return createdWorldName; }

    @Override
    public void m_7379_() { f_96541_.m_91152_(lastScreen); }
}
