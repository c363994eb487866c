// Stand-in for Minecraft's PlayerTeam (stubs/, not the real game): a named team with its members and name tag rule.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Set;

public class PlayerTeam extends Team {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Visibility nameTagVisibility = Visibility.ALWAYS;
    private boolean seeFriendlyInvisibles = true;

    public PlayerTeam(String name) { this.name = name; }

    public String m_5758_() { return name; }

    public Set<String> m_6809_() { return players; }

    @Override public Visibility m_7470_() { return nameTagVisibility; }

    /**
     * Unlike Minecraft's, this setter notifies no scoreboard.
     */
    public void m_83346_(Visibility v) { nameTagVisibility = v; }

    public boolean m_6260_() { return seeFriendlyInvisibles; }

    public void m_83362_(boolean v) { seeFriendlyInvisibles = v; }
}
