// Stand-in for Minecraft's AbstractContainerMenu (stubs/, not the real game): counts the syncs it is asked for.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public int broadcasts;

    /** broadcastChanges */
    public void m_38946_() { broadcasts++; }
}
