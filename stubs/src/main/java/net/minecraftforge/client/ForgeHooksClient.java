// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.client;

public class ForgeHooksClient {
    /** The far plane of the GUI projection. */
    public static float getGuiFarPlane() {
        return 21000.0F;
    }
}
