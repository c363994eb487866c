// Stand-in for Minecraft's Team (stubs/, not the real game).
package net.minecraft.world.scores;

public abstract class Team {
    /** getNameTagVisibility */
    public abstract Visibility m_7470_();

    public enum Visibility {
        ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM
    }
}
