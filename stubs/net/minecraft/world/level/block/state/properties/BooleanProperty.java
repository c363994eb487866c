// Stand-in for Minecraft's BooleanProperty (stubs/, not the real game).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) { super(name, Boolean.class); }

    /** create */
    public static BooleanProperty m_61465_(String name) { return new BooleanProperty(name); }

    @Override public List<Boolean> m_6908_() { return List.of(true, false); }
}
