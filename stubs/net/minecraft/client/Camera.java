// Stand-in for Minecraft's Camera (stubs/, not the real game): only which entity the view follows.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

public class Camera {
    private Entity entity;

    /** getEntity: null until the camera is set up. */
    public Entity m_90592_() { return entity; }

    /** Host: makes the camera follow this entity. */
    public void setEntity(Entity entity) { this.entity = entity; }
}
