// Stand-in for Minecraft's CreativeModeTab (stubs/, not the real game): a tab that items are listed in.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    public interface Output {
        /** accept */
        void m_246326_(ItemLike item);
    }
}
