// Stand-in for Forge's FMLEnvironment (stubs/, not the real Forge): single player runs the client side too.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
