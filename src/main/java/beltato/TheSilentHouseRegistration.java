package beltato;

import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Holds one static register hook taking the mod and Forge event buses; the method body is empty.
 */
public class TheSilentHouseRegistration {
    
    public static void register(IEventBus modEventBus, IEventBus forgeEventBus) {
    }
}
