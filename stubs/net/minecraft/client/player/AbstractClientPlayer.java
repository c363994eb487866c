// Stand-in for Minecraft's AbstractClientPlayer (stubs/, not the real game): a player as the client shows it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }

    /** getModelName: the skin's arm model, "default" (wide) or "slim" */
    public String getModelName() { return "default"; }
}
