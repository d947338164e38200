// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The stand-in is an integrated client. */
    public static final Dist dist = Dist.CLIENT;
}
