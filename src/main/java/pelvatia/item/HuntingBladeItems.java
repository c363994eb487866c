/*
 * Holds the deferred item register for the "presence" namespace and its one hunting_blade entry;
 * ITEMS must be attached to the mod event bus before HUNTING_BLADE resolves.
 */
package pelvatia.item;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class HuntingBladeItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "presence");

    public static final RegistryObject<Item> HUNTING_BLADE = ITEMS.register("hunting_blade", () -> new HuntingBlade());
}
