package beltato;

import beltato.structure.TheSilentHouseStructure;

import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Holds one static register hook taking the mod and Forge event buses; it attaches the feature
 * register to the mod bus.
 */
public class TheSilentHouseRegistration {
    
    public static void register(IEventBus modEventBus, IEventBus forgeEventBus) {
        TheSilentHouseStructure.FEATURES.register(modEventBus);
    }
}
