// Stand-in for Forge 47 (host): plain, only what the mods call.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        public boolean isActive() {
            return true;
        }
    },
    /** While playing, no screen open. */
    IN_GAME {
        public boolean isActive() {
            return Minecraft.m_91087_().f_91080_ == null;
        }
    }
}
