/*
 * Starts one server and checks the registered hunting blade item and its swish sound event, both
 * found by their resource names. It checks the item's tier and two of its values, then walks every
 * creative tab, requiring the blade in exactly one tab and absent from all the others.
 */
package pelvatia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.server.Main;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HuntingBladeTest {
    @TempDir
    static Path gameDir;

    @Test
    void theBladeIsAnIronSwordOfOneWith250UsesOnTheCombatTabOnlyAndItsSwishIsRegistered() {
        System.setProperty("presence.gamedir", gameDir.toString());
        Main.start(m -> {});

        Item blade = ForgeRegistries.ITEMS.getValue(new ResourceLocation("presence", "hunting_blade"));
        SwordItem sword = assertInstanceOf(SwordItem.class, blade);
        assertSame(Tiers.IRON, sword.m_43314_());
        assertEquals(1, blade.m_41459_());
        assertEquals(250, blade.m_41462_());

        // Filtering to the blade instance means a tab that lists it twice gives two entries and
        // fails the one-element match.
        ModLoader.creativeTabs().forEach((tab, items) -> {
            List<Item> got = items.stream().map(ItemStack::m_41720_).filter(i -> i == blade).toList();
            assertEquals(tab == CreativeModeTabs.f_256797_ ? List.of(blade) : List.of(), got, tab.toString());
        });

        SoundEvent swish = ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("presence", "hunting_blade_swish"));
        // Compares the sound's own location with the name used to look it up.
        assertEquals(new ResourceLocation("presence", "hunting_blade_swish"), swish.m_11660_());
    }
}
