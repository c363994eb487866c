/*
 * Registers the hunting blade's item and sound deferred registers on the given mod event bus, and
 * adds a listener that puts the blade into one creative tab when tab contents are built.
 */
package pelvatia;

import pelvatia.item.HuntingBladeItems;
import pelvatia.sound.HuntingBladeSounds;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;

public class HuntingBladeRegistration {
    public static void register(IEventBus modEventBus) {
        HuntingBladeItems.ITEMS.register(modEventBus);
        HuntingBladeSounds.SOUNDS.register(modEventBus);
        modEventBus.addListener(HuntingBladeRegistration::addCreative);
    }

    public static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the tab whose key is CreativeModeTabs.f_256797_ gets the blade; events for every
        // other tab add nothing.
        if (event.getTabKey() == CreativeModeTabs.f_256797_) {
            event.m_246326_(HuntingBladeItems.HUNTING_BLADE.get());
        }
    }
}
