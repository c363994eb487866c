/*
 * Mod entry point, constructed by Forge, which wires registries, other packages' registrations,
 * listeners and the config onto the mod and Forge buses. Both DeferredRegisters are attached to
 * the mod bus so the dynamic light block and its block entity type are created during
 * registration, and the registration classes from pelvatia, beltato, ralnetia and selbelio attach
 * their own content. Config.SPEC becomes the COMMON config, the config screen factory is added on
 * the client only, network registration waits for common setup, and command registration goes to
 * PresenceRootCommand.
 */
package EltaVio.GroupID.presence;

import EltaVio.GroupID.presence.client.PresenceConfigScreen;
import EltaVio.GroupID.presence.command.PresenceRootCommand;
import EltaVio.GroupID.presence.world.block.DynamicLightBlock;
import EltaVio.GroupID.presence.world.block.entity.DynamicLightBlockEntity;

import beltato.TheSilentHouseRegistration;

import pelvatia.HuntingBladeRegistration;

import selbelio.network.FalsePlayerServerPlayerNetwork;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mod: joins each part that nothing else starts to the mod and Forge event buses.
 */
@Mod(Presence.MODID)
public class Presence {
    public static final String MODID = "presence";
    public static final Logger LOGGER = LogManager.getLogger();

    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, MODID);

    /** The FalsePlayer's torch light: an invisible block whose LEVEL is its light. */
    public static final RegistryObject<Block> DYNAMIC_LIGHT_BLOCK = BLOCKS.register("dynamic_light", DynamicLightBlock::new);
    /**
     * Block entity types are registered after blocks, so DYNAMIC_LIGHT_BLOCK.get() inside this
     * supplier already has a value; calling it outside a supplier during class loading would come
     * too early.
     */
    public static final RegistryObject<BlockEntityType<DynamicLightBlockEntity>> DYNAMIC_LIGHT_BLOCK_ENTITY = BLOCK_ENTITY_TYPES.register("dynamic_light",
            () -> BlockEntityType.Builder.m_155273_(DynamicLightBlockEntity::new, DYNAMIC_LIGHT_BLOCK.get()).m_58966_(null));

    public Presence() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        IEventBus forgeEventBus = MinecraftForge.EVENT_BUS;

        // A DeferredRegister that is never attached to the mod bus registers nothing, so both
        // calls have to stay in the constructor.
        BLOCKS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        HuntingBladeRegistration.register(modEventBus);
        TheSilentHouseRegistration.register(modEventBus, forgeEventBus);
        // Both packages have a class with this simple name, so each is called by its full name
        // instead of being imported.
        ralnetia.ServerPlayerBotRegistration.register(modEventBus, forgeEventBus);
        selbelio.ServerPlayerBotRegistration.register(modEventBus, forgeEventBus);
        modEventBus.addListener(this::commonSetup);
        forgeEventBus.addListener(this::registerCommands);

        // Forge loads the file for this spec and fires the ModConfigEvent that Config.onLoad
        // filters by SPEC.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // The nested lambdas keep the client-only screen classes from being loaded on a dedicated
        // server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new PresenceConfigScreen(parent))));
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Common setup handlers of different mods may run in parallel, so enqueueWork defers the
        // network registration to the main thread.
        event.enqueueWork(FalsePlayerServerPlayerNetwork::register);
    }

    /** Every command of the mod is reached through /presence. */
    private void registerCommands(RegisterCommandsEvent event) {
        PresenceRootCommand.register(event.getDispatcher());
    }
}
