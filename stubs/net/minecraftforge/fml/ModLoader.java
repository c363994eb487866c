// Stand-in for Forge's mod loader (stubs/, not the real Forge): finds the mod named in META-INF/mods.toml, builds its
// @Mod class, puts its @Mod.EventBusSubscriber classes on their buses, fills the registries, loads its configs
// (writing defaults to a missing file) and posts the setup events.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> CREATIVE_TABS = new LinkedHashMap<>();
    /** The mod loads once per process: a second start in the same process (a restart) keeps it and reads its configs again. */
    private static String loaded;

    private ModLoader() {}

    /** The items each creative tab got from the mod. */
    public static Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs() { return CREATIVE_TABS; }

    /** Loads the one mod on the classpath; returns its mod id. */
    public static String loadMod() {
        if (loaded != null) {
            for (ModConfig config : ModLoadingContext.get().configs()) loadConfig(config, FMLJavaModLoadingContext.get().getModEventBus());
            return loaded;
        }
        try {
            URL toml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
            String modId;
            try (Reader r = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
                List<Config> mods = new TomlParser().parse(r).get("mods");
                modId = mods.get(0).get("modId");
            }
            Path root = Path.of(toml.toURI()).getParent().getParent();
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            ModLoadingContext.get().setActiveModId(modId);
            Class<?> modClass = null;
            List<Class<?>> subscribers = new ArrayList<>();
            for (Class<?> c : classesUnder(root)) {
                Mod mod = c.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) modClass = c;
                Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (sub != null && sub.modid().equals(modId) && List.of(sub.value()).contains(FMLEnvironment.dist)) subscribers.add(c);
            }
            if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
            modClass.getConstructor().newInstance();
            for (Class<?> c : subscribers) {
                (c.getAnnotation(Mod.EventBusSubscriber.class).bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            }
            // RegisterEvent is posted only for these five registry keys, in this order; Forge
            // posts one for every registry, so a DeferredRegister made for any other key never
            // gets its entries created here.
            for (ResourceKey<?> key : List.of(Registries.f_256747_, Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.f_256840_, Registries.FEATURE)) {
                @SuppressWarnings({"unchecked", "rawtypes"})
                RegisterEvent event = new RegisterEvent((ResourceKey) key, BuiltInRegistries.byKey((ResourceKey) key));
                modBus.post(event);
            }
            for (ModConfig config : ModLoadingContext.get().configs()) loadConfig(config, modBus);
            modBus.post(new FMLCommonSetupEvent());
            // Each tab's contents event is posted once here, at load, and its entries are kept for
            // creativeTabs(); Forge posts it whenever a tab's contents are built.
            for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.all()) {
                BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
                modBus.post(event);
                CREATIVE_TABS.put(tab, event.getEntries());
            }
            return loaded = modId;
        } catch (ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("Failed to load the mod", e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void loadConfig(ModConfig config, IEventBus modBus) {
        // All config types, SERVER included, are read here from the one config folder when the mod
        // loads, whereas Forge reads SERVER configs from each world's serverconfig folder when
        // that world's server starts.
        Path file = FMLPaths.CONFIGDIR.get().resolve(config.getFileName());
        // The file is not watched: Forge's config files autoreload and post
        // ModConfigEvent.Reloading when edited, but here only Loading is ever posted, at load and
        // on a restart.
        CommentedFileConfig data = CommentedFileConfig.builder(file).sync().writingMode(WritingMode.REPLACE).build();
        data.load();
        CommentedConfig cfg = data;
        if (config.getSpec().correct(cfg) > 0) data.save();
        config.setConfigData(cfg);
        modBus.post(new ModConfigEvent.Loading(config));
    }

    private static List<Class<?>> classesUnder(Path root) throws IOException {
        List<Class<?>> out = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace('/', '.').replace('\\', '.');
                name = name.substring(0, name.length() - ".class".length());
                try {
                    out.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
                } catch (ClassNotFoundException | LinkageError ignored) {
                    // not a loadable class of this classpath entry
                }
            }
        }
        return out;
    }

    /** Whether single player's client side runs here too. */
    public static boolean client() { return FMLEnvironment.dist == Dist.CLIENT; }
}
