// Stand-in for Minecraft's EntityType (stubs/, not the real game): an entity kind, known by its registry id.
package net.minecraft.world.entity;

import net.minecraft.resources.ResourceLocation;

public class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = new EntityType<>(new ResourceLocation("minecraft", "player"));
    public static final EntityType<Entity> ZOMBIE = new EntityType<>(new ResourceLocation("minecraft", "zombie"));
    private final ResourceLocation id;

    public EntityType(ResourceLocation id) {
        this.id = id;
        // Registers itself on construction; the game's constructor does not register.
        net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.register(id, this);
    }

    public ResourceLocation id() { return id; }

    @Override public String toString() { return id.toString(); }
}
