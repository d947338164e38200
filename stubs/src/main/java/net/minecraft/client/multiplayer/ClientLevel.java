// Stand-in for Minecraft 1.20.1 (host): plain, records instead of drawing.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/** The client's own copy of the level it sees, fed by the server. */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true);
    }

    /** Host: one client tick. */
    public void tick() {
        gameTime++;
        tickBlockEntities();
    }

    /** Host: the server's game time arrives with each tick. */
    public void setGameTime(long time) {
        this.gameTime = time;
    }
}
