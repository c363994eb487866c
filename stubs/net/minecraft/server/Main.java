// Stand-in for the game's start (stubs/, not the real game): loads the mod as Forge would, creates the overworld and
// the levels of the mod's dimension JSONs, joins one op player, then runs typed lines: "/command" as that player,
// "tick N" to run N ticks, and end of input to stop and save. Single player: the client of this process plays the player.
package net.minecraft.server;

import java.io.BufferedReader;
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
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.commands.PlaceCommand;
import net.minecraft.server.commands.SetBlockCommand;
import net.minecraft.server.commands.TeleportCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.TreeFeature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Main {
    public static final UUID PLAYER_ID = UUID.nameUUIDFromBytes("presence:dev".getBytes(StandardCharsets.UTF_8));

    private final MinecraftServer server;
    private final ServerPlayer player;

    private Main(Consumer<String> out) {
        ModLoader.loadMod();
        // The seed is fixed, where the game takes it from the level-seed setting or picks one at
        // random.
        server = new MinecraftServer(FMLPaths.GAMEDIR.get().resolve("world"), 20261212L);
        // A plain grass flat, as a superflat overworld: bedrock, two dirt, grass; the surface is y = -60.
        server.addLevel(Level.f_46428_, DimensionType.OVERWORLD, List.of(Blocks.BEDROCK.m_49966_(), Blocks.DIRT.m_49966_(), Blocks.DIRT.m_49966_(), Blocks.GRASS_BLOCK.m_49966_()));
        // Dimension JSONs are read straight from the mod's resources into flat levels, where the
        // game loads them as data pack registry entries with their full generator settings.
        for (JsonObject[] dim : dataFiles("dimension")) addDimension(dim[0], dim[1]);
        registerFeatures();
        Commands commands = server.m_129892_();
        PlaceCommand.register(commands.m_82094_());
        SetBlockCommand.register(commands.m_82094_());
        TeleportCommand.register(commands.m_82094_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
        ServerLevel overworld = server.m_129783_();
        GameProfile profile = new GameProfile(PLAYER_ID, "Dev");
        server.op(profile, 4);
        player = new ServerPlayer(server, overworld, profile);
        player.messageSink = out;
        server.m_6846_().m_11261_(new Connection(PacketFlow.SERVERBOUND), player);
        Minecraft.m_91087_().join(player);
    }

    /** Starts the server with the mod loaded and one player joined; the player's messages go to out. */
    public static Main start(Consumer<String> out) { return new Main(out); }

    public MinecraftServer server() { return server; }

    public ServerPlayer player() { return player; }

    /** Runs one typed line; false at a line the host doesn't know. */
    public boolean run(String line) {
        line = line.trim();
        if (line.startsWith("/")) {
            server.m_129892_().m_230957_(player.m_20203_(), line);
        } else if (line.startsWith("tick")) {
            int n = line.length() > 4 ? Integer.parseInt(line.substring(4).trim()) : 1;
            for (int i = 0; i < n; i++) tick();
        } else {
            return line.isEmpty();
        }
        return true;
    }

    /** One server tick, then the client's tick and frame. */
    public void tick() {
        server.tick();
        Minecraft.m_91087_().clientTick();
        Minecraft.m_91087_().renderFrame();
    }

    public void stop() { server.stop(); }

    public static void main(String[] args) throws IOException {
        Main main = start(System.out::println);
        System.out.println("Joined as Dev in " + main.player.m_9236_().m_46472_().m_135782_() + ". Type /commands, tick N, or end input to stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!main.run(line)) System.out.println("Unknown input: " + line);
        }
        main.stop();
        System.out.println("Stopped; the world is saved.");
    }

    private void addDimension(JsonObject dimension, JsonObject id) {
        ResourceLocation name = new ResourceLocation(id.get("id").getAsString());
        JsonObject type = dataFile(new ResourceLocation(dimension.get("type").getAsString()), "dimension_type");
        JsonObject settings = dimension.getAsJsonObject("generator").getAsJsonObject("settings");
        List<BlockState> layers = new ArrayList<>();
        for (JsonElement e : settings.getAsJsonArray("layers")) {
            JsonObject layer = e.getAsJsonObject();
            layers.addAll(Collections.nCopies(layer.get("height").getAsInt(), Blocks.byId(new ResourceLocation(layer.get("block").getAsString())).m_49966_()));
        }
        server.addLevel(ResourceKey.m_135785_(Registries.f_256858_, name),
                new DimensionType(type.get("min_y").getAsInt(), type.get("height").getAsInt(), type.get("has_skylight").getAsBoolean(),
                        type.get("bed_works").getAsBoolean(), type.get("natural").getAsBoolean()), layers);
    }

    /** The vanilla trees, and each configured_feature JSON of the mod with its registered feature type. */
    private void registerFeatures() {
        var features = server.m_206579_().<ConfiguredFeature<?, ?>>m_175515_(Registries.f_256911_);
        // Both trees take a NoneFeatureConfiguration and a height pair, while the game's spruce
        // and pine are TreeFeature entries with a full TreeConfiguration of trunk, foliage and
        // decorators.
        features.register(new ResourceLocation("minecraft", "spruce"), new ConfiguredFeature<>(new TreeFeature(7, 3), NoneFeatureConfiguration.f_67816_));
        features.register(new ResourceLocation("minecraft", "pine"), new ConfiguredFeature<>(new TreeFeature(10, 2), NoneFeatureConfiguration.f_67816_));
        for (JsonObject[] f : dataFiles("worldgen/configured_feature")) {
            @SuppressWarnings("unchecked")
            var feature = (net.minecraft.world.level.levelgen.feature.Feature<NoneFeatureConfiguration>) BuiltInRegistries.FEATURE.m_7745_(new ResourceLocation(f[0].get("type").getAsString()));
            // Each mod feature is built with NoneFeatureConfiguration whatever its JSON's config
            // says, and a type missing from the feature registry is skipped quietly, where the
            // game would fail to load the data pack.
            if (feature != null) features.register(new ResourceLocation(f[1].get("id").getAsString()), new ConfiguredFeature<>(feature, NoneFeatureConfiguration.f_67816_));
        }
    }

    private static JsonObject dataFile(ResourceLocation id, String kind) {
        URL url = Main.class.getClassLoader().getResource("data/" + id.m_135827_() + "/" + kind + "/" + id.m_135815_() + ".json");
        if (url == null) throw new IllegalStateException("Missing data file " + kind + " " + id);
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every data/<ns>/<kind>/<name>.json of the mod, each with its id as {"id": "ns:name"}. */
    private static List<JsonObject[]> dataFiles(String kind) {
        List<JsonObject[]> out = new ArrayList<>();
        try {
            URL mods = Main.class.getClassLoader().getResource("META-INF/mods.toml");
            // The data folder is looked up next to META-INF/mods.toml on the class path, so the
            // mod's resources have to be an unpacked folder rather than the packed mod file the
            // game reads.
            Path data = Path.of(mods.toURI()).getParent().getParent().resolve("data");
            if (!Files.isDirectory(data)) return out;
            try (Stream<Path> namespaces = Files.list(data)) {
                for (Path ns : (Iterable<Path>) namespaces::iterator) {
                    Path dir = ns.resolve(kind);
                    if (!Files.isDirectory(dir)) continue;
                    try (Stream<Path> files = Files.list(dir)) {
                        for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                            String file = f.getFileName().toString();
                            if (!file.endsWith(".json")) continue;
                            JsonObject id = new JsonObject();
                            id.addProperty("id", ns.getFileName() + ":" + file.substring(0, file.length() - 5));
                            out.add(new JsonObject[] {dataFile(new ResourceLocation(id.get("id").getAsString()), kind), id});
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }
}
