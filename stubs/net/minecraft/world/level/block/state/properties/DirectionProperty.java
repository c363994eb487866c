// Stand-in for Minecraft's DirectionProperty (stubs/, not the real game).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    private final List<Direction> values;

    protected DirectionProperty(String name, List<Direction> values) {
        super(name, Direction.class);
        this.values = values;
    }

    /**
     * Empty value lists pass here, but the game's enum property throws on them.
     */
    public static DirectionProperty m_156003_(String name, Direction... values) { return new DirectionProperty(name, List.of(values)); }

    @Override public List<Direction> m_6908_() { return values; }
}
